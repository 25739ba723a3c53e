/*
 * Matches product-detail objects whose c field equals a fixed SKU string, for use wherever a
 * java.util.function.Predicate is accepted.
 */
package app.billing;

import T0.i_2;

import java.util.function.Predicate;

public final class SkuPredicate implements Predicate {
    public final String sku;

    public SkuPredicate(String sku) {
        this.sku = sku;
    }

    /**
     * The composition methods delegate to Predicate's default behaviour.
     */
    @Override // java.util.function.Predicate
    public final Predicate and(Predicate predicate) {
        return Predicate.super.and(predicate);
    }

    @Override // java.util.function.Predicate
    public final Predicate negate() {
        return Predicate.super.negate();
    }

    @Override // java.util.function.Predicate
    public final Predicate or(Predicate predicate) {
        return Predicate.super.or(predicate);
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        // An argument that is not an i_2 throws ClassCastException, and a null c throws
        // NullPointerException; the comparison is exact and case-sensitive.
        return ((i_2) obj).c.equals(this.sku);
    }
}
