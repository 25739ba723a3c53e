package spans;

/**
 * Zero-length mark where an element with an id starts; internal links and TOC entries look it up
 * by anchorId.
 */
public final class AnchorSpan {
    public final String anchorId;

    public AnchorSpan(String anchorId) {
        this.anchorId = anchorId;
    }
}
