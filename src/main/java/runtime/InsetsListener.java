package runtime;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/** Keeps the activity's content clear of the system bars and the keyboard by padding the view. */
public final class InsetsListener implements OnApplyWindowInsetsListener {
    public final int kind;

    public InsetsListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.ime());
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        return WindowInsetsCompat.CONSUMED;
    }
}
