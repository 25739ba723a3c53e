package app.billing;

import store.ProductDetails;

import j$.util.function.Predicate$_CC;

import java.util.function.Predicate;

/**
 * Matches ProductDetails whose productId equals sku exactly. Any other object type fails the cast
 * in test.
 */
public final class SkuPredicate implements Predicate {
    public final String sku;

    public SkuPredicate(String sku) {
        this.sku = sku;
    }

    /**
     * The composition methods delegate to the j$ helpers that supply Predicate's default
     * behaviour.
     */
    @Override // java.util.function.Predicate
    public final Predicate and(Predicate predicate) {
        return Predicate$_CC.$default$and(this, predicate);
    }

    @Override // java.util.function.Predicate
    public final Predicate negate() {
        return Predicate$_CC.$default$negate(this);
    }

    @Override // java.util.function.Predicate
    public final Predicate or(Predicate predicate) {
        return Predicate$_CC.$default$or(this, predicate);
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        return ((ProductDetails) obj).productId.equals(this.sku);
    }
}
