package app.support;

/**
 * HtmlSpanParser marker: pending strikethrough, replaced by the final span when the element closes.
 */
public final class StrikethroughKey {
}
