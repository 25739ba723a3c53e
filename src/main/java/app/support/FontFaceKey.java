package app.support;

/**
 * HtmlSpanParser marker: pending font face, replaced by the final span when the element closes.
 */
public final class FontFaceKey {
    public final String face;

    public FontFaceKey(String face) {
        this.face = face;
    }
}
