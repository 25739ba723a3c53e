package items;

import android.view.View;

/**
 * View binding of a folder row (R.layout.item_text): root, close icon, name.
 */
public final class ItemTextBinding {
    public final View primary;
    public final View secondary;
    public final View tertiary;

    public ItemTextBinding(View root, View close, View name, int kind) {
        this.primary = root;
        this.secondary = close;
        this.tertiary = name;
    }
}
