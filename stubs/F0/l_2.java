/* Stand-in for the Play Billing library's product details query (not the library itself). */
package F0;

import com.google.android.gms.internal.play_billing.e_2;

public final class l_2 {
    public e_2 m;
}
