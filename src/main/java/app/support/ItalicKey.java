package app.support;

/**
 * HtmlSpanParser marker: pending italic, replaced by the final span when the element closes.
 */
public final class ItalicKey {
}
