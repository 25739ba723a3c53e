/*
 * Keeps the text options popup's root and seven rows in final fields, set once by the constructor.
 */
package bindings;

import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Binding of the reader's text options popup: the five alignment rows, the hyphenation toggle and
 * the paragraph row.
 */
public final class TextOptionsPopupBinding {
    public final ScrollView root;
    public final LinearLayout centerItem;
    public final LinearLayout justifyItem;
    public final LinearLayout leftItem;
    public final LinearLayout originalItem;
    public final LinearLayout rightItem;
    public final LinearLayout toggleView;
    public final LinearLayout paragraphItem;

    /**
     * All seven row parameters are LinearLayout, so only their order binds them: the alignment
     * rows come alphabetically (center, justify, left, original, right), then the toggle, then the
     * paragraph row, and a swap compiles unnoticed.
     */
    public TextOptionsPopupBinding(ScrollView root, LinearLayout centerItem, LinearLayout justifyItem,
            LinearLayout leftItem, LinearLayout originalItem, LinearLayout rightItem,
            LinearLayout toggleView, LinearLayout paragraphItem) {
        this.root = root;
        this.centerItem = centerItem;
        this.justifyItem = justifyItem;
        this.leftItem = leftItem;
        this.originalItem = originalItem;
        this.rightItem = rightItem;
        this.toggleView = toggleView;
        this.paragraphItem = paragraphItem;
    }
}
