package callback;

/**
 * Holds the reader reference the quotes list reports its row actions to.
 */
public final class PurchaseListener {
    public final Object target;

    public PurchaseListener(Object target) {
        this.target = target;
    }
}
