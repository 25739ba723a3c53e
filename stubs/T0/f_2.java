/* Stand-in for the Play Billing library's one-time offer details (not the library itself):
   a formatted price, b price in micros, c offer token. */
package T0;

public final class f_2 {
    public String a;
    public long b;
    public String c;
}
