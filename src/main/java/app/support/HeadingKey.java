package app.support;

/**
 * HtmlSpanParser marker: pending heading (level 0..5 for h1..h6), replaced by the final span when the element closes.
 */
public final class HeadingKey {
    public final int level;

    public HeadingKey(int level) {
        this.level = level;
    }
}
