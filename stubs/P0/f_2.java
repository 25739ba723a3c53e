/* Stand-in for the Play Billing library's product details query builder (not the library itself):
   n is the product list. */
package P0;

public final class f_2 {
    public final int kind;
    public Object n;

    public f_2(int kind, boolean unused) {
        this.kind = kind;
    }
}
