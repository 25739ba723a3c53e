package app.support;

/**
 * HtmlSpanParser marker: pending foreground colour, replaced by the final span when the element closes.
 */
public final class ForegroundKey {
    public final int color;

    public ForegroundKey(int color) {
        this.color = color;
    }
}
