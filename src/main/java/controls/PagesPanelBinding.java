package controls;

/**
 * Binding of the pages panel: its root, the page seek bar and the page label.
 */
public final class PagesPanelBinding {
    public final Object root;
    public final Object seekBar;
    public final Object pageNumberText;

    public PagesPanelBinding(Object root, Object seekBar, Object pageNumberText) {
        this.root = root;
        this.seekBar = seekBar;
        this.pageNumberText = pageNumberText;
    }
}
