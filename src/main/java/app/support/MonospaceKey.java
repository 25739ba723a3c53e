package app.support;

/**
 * HtmlSpanParser marker: pending monospace, replaced by the final span when the element closes.
 */
public final class MonospaceKey {
}
