package app.support;

/**
 * HtmlSpanParser marker: pending block spacing (newline count), replaced by the final span when the element closes.
 */
public final class OptionItemClickListener {
    public final int count;

    public OptionItemClickListener(int count) {
        this.count = count;
    }
}
