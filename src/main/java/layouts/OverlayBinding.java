package layouts;

import android.view.View;

/** View binding of the loading overlay. */
public final class OverlayBinding {
    public final View first;

    public OverlayBinding(View first) {
        this.first = first;
    }
}
