package app.support;

/**
 * HtmlSpanParser marker: pending block spacing (newline count), replaced by the final span when the element closes.
 */
public final class SpacingKey {
    public final int count;

    public SpacingKey(int count) {
        this.count = count;
    }
}
