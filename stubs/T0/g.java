/* Stand-in for the Play Billing library's pricing phase (not the library itself):
   a formatted price, b price in micros. */
package T0;

public final class g {
    public String a;
    public long b;
}
