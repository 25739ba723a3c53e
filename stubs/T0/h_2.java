/* Stand-in for the Play Billing library's subscription offer details (not the library itself):
   a offer token, b its pricing phases. */
package T0;

import java.util.ArrayList;
import java.util.List;

public final class h_2 {
    public String a;
    public final Phases b = new Phases();

    /** The pricing phases of an offer, in order. */
    public static final class Phases {
        public final List<g> a = new ArrayList<>();
    }
}
