/* Stand-in for the Play Billing library's product of a details query (not the library itself). */
package T0;

public final class k_2 {
    public final String a;
    public final String b;

    public k_2(w1.g builder) {
        this.a = (String) builder.n;
        this.b = (String) builder.o;
    }
}
