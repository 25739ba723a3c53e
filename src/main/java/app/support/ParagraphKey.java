package app.support;

/**
 * HtmlSpanParser marker: pending paragraph indent, replaced by the final span when the element closes.
 */
public final class ParagraphKey {
}
