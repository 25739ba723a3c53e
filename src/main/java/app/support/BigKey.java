package app.support;

/**
 * HtmlSpanParser marker: pending big text, replaced by the final span when the element closes.
 */
public final class BigKey {
}
