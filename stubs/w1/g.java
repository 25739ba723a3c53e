/* Stand-in for the Play Billing library's builders (not the library itself): kind 8 builds purchase flow
   parameters (n product list, o subscription update), kind 9 a product of a details query (n id, o type). */
package w1;

import java.util.ArrayList;

import T0.d;
import store.SubscriptionParams;

public final class g {
    public final int kind;
    public Object n;
    public Object o;

    public g(int kind, boolean unused) {
        this.kind = kind;
    }

    public d e() {
        return new d((ArrayList<?>) n, (SubscriptionParams) o);
    }
}
