package app.support;

/**
 * HtmlSpanParser marker: pending small text, replaced by the final span when the element closes.
 */
public final class SmallKey {
}
