package app.support;

/**
 * HtmlSpanParser marker: pending superscript, replaced by the final span when the element closes.
 */
public final class SuperscriptKey {
}
