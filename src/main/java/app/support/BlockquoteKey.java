package app.support;

/**
 * HtmlSpanParser marker: pending blockquote, replaced by the final span when the element closes.
 */
public final class BlockquoteKey {
}
