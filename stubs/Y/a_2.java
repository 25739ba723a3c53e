/* Stand-in for the Play Billing library's per-product parameters builder (not the library itself):
   n product details, o offer token. */
package Y;

public final class a_2 {
    public final int kind;
    public Object n;
    public Object o;

    public a_2(int kind, boolean unused) {
        this.kind = kind;
    }
}
