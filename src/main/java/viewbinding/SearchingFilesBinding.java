/*
 * Immutable holder: the constructor fills the five view fields in argument order, primary to
 * quaternary.
 */
package viewbinding;

import android.view.View;

/**
 * View binding of the searching animation: root and its four images.
 */
public final class SearchingFilesBinding {
    public final View root;
    public final View primary;
    public final View secondary;
    public final View tertiary;
    public final View quaternary;

    /**
     * The trailing int argument is not kept in any field.
     */
    public SearchingFilesBinding(View root, View primary, View secondary, View tertiary, View quaternary, int kind) {
        this.root = root;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.quaternary = quaternary;
    }
}
