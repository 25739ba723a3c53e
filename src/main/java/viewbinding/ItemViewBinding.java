package viewbinding;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * View binding of a search-history row: root and text.
 */
public final class ItemViewBinding {
    public final LinearLayout root;
    public final TextView text;

    public ItemViewBinding(LinearLayout root, TextView text) {
        this.root = root;
        this.text = text;
    }
}
