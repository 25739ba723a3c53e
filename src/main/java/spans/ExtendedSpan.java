package spans;

/**
 * A span carrying a value that must not run into a page's notes footer; PageSplitter cuts it at
 * the footer.
 */
public final class ExtendedSpan {
    public final Object value;

    public ExtendedSpan(Object value) {
        this.value = value;
    }
}
