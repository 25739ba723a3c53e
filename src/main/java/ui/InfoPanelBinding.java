package ui;

import android.view.View;

/**
 * View binding of the info panel: root, action button, description.
 */
public final class InfoPanelBinding {
    public final View root;
    public final View primary;
    public final View secondary;

    public InfoPanelBinding(View root, View action, View description) {
        this.root = root;
        this.primary = action;
        this.secondary = description;
    }
}
