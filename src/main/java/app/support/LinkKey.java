package app.support;

/**
 * HtmlSpanParser marker: pending link, replaced by the final span when the element closes.
 */
public final class LinkKey {
    public final String url;

    public LinkKey(String url) {
        this.url = url;
    }
}
