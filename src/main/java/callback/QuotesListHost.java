package callback;

/**
 * Holds the reader reference the quotes list reports its row actions to.
 */
public final class QuotesListHost {
    public final Object target;

    public QuotesListHost(Object target) {
        this.target = target;
    }
}
