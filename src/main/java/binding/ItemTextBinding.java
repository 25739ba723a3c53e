package binding;

import android.view.View;

/**
 * View binding shared by two layouts: the onboarding page (root, icon, text) and the search box
 * (root, input, first icon, second icon).
 */
public final class ItemTextBinding {
    public final View root;
    public final View primary;
    public final View secondary;
    public final View tertiary;

    public ItemTextBinding(View root, View icon, View text, int kind) {
        this.root = root;
        this.primary = icon;
        this.secondary = text;
        this.tertiary = null;
    }

    public ItemTextBinding(View root, View input, View firstIcon, View secondIcon) {
        this.root = root;
        this.primary = input;
        this.secondary = firstIcon;
        this.tertiary = secondIcon;
    }
}
