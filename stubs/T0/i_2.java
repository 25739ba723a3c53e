/* Stand-in for the Play Billing library's product details (not the library itself); the stand-in
   client returns none. c is the product id, d the product type, h the subscription offers. */
package T0;

import java.util.List;

public final class i_2 {
    public String c;
    public String d;
    public List<h_2> h;
    public f_2 oneTimeOffer;

    /** The one-time purchase offer, or null. */
    public f_2 a() {
        return oneTimeOffer;
    }
}
