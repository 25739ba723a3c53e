package app.support;

/**
 * HtmlSpanParser marker: pending subscript, replaced by the final span when the element closes.
 */
public final class SubscriptKey {
}
