package views;

/**
 * Binding of a page item: the FrameLayout the page's TextView is added to.
 */
public final class PageViewHolderBinding {
    public final int kind;
    public final Object root;

    public PageViewHolderBinding(int kind, Object root) {
        this.kind = kind;
        this.root = root;
    }
}
