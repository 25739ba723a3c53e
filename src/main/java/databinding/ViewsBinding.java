package databinding;

import android.view.View;
import android.widget.TextView;

/**
 * Ten-view binding shared by the reader's page panels and its toolbar.
 */
public final class ViewsBinding {
    public final Object body;
    public final View container;
    public final View overlay;
    public final Object frame;
    public final View actionButton;
    public final Object leading;
    public final Object main;
    public final Object trailing;
    public final Object footer;
    public final TextView subtitle;

    public ViewsBinding(Object body, View container, View overlay, Object frame, View actionButton,
            Object leading, Object main, Object trailing, Object footer, TextView subtitle) {
        this.body = body;
        this.container = container;
        this.overlay = overlay;
        this.frame = frame;
        this.actionButton = actionButton;
        this.leading = leading;
        this.main = main;
        this.trailing = trailing;
        this.footer = footer;
        this.subtitle = subtitle;
    }
}
