/* Stand-in for the Play Billing library's request parameters (not the library itself):
   kind 1 builds a purchases query (n = product type), kind 0 is a consume request (n = purchase token). */
package T0;

public final class e_2 {
    public final int kind;
    public String n;

    public e_2(int kind) {
        this.kind = kind;
    }

    public K3.a_2 b() {
        K3.a_2 params = new K3.a_2();
        params.n = n;
        return params;
    }
}
