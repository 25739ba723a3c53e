/* Stand-in for the Play Billing library's per-product purchase flow parameters (not the library itself). */
package T0;

public final class b_2 {
    public final i_2 productDetails;
    public final String offerToken;

    public b_2(Y.a_2 builder) {
        this.productDetails = (i_2) builder.n;
        this.offerToken = (String) builder.o;
    }
}
