/* Stand-in for the Play Billing library's purchases query / acknowledge parameters (not the library itself):
   n is the product type or the purchase token. */
package K3;

public final class a_2 {
    public String n;
}
