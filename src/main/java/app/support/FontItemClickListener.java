package app.support;

/**
 * HtmlSpanParser marker: pending font face, replaced by the final span when the element closes.
 */
public final class FontItemClickListener {
    public final String face;

    public FontItemClickListener(String face) {
        this.face = face;
    }
}
