package app.support;

/**
 * HtmlSpanParser marker: pending bold, replaced by the final span when the element closes.
 */
public final class BoldKey {
}
