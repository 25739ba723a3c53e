package app.support;

/**
 * HtmlSpanParser marker: pending foreground colour, replaced by the final span when the element closes.
 */
public final class FontPickerListener {
    public final int color;

    public FontPickerListener(int color) {
        this.color = color;
    }
}
