/* Stand-in for the Play Billing library's purchase flow parameters (not the library itself). */
package T0;

import java.util.ArrayList;

import store.SubscriptionParams;

public final class d {
    public final ArrayList<?> products;
    public final SubscriptionParams subscriptionParams;

    public d(ArrayList<?> products, SubscriptionParams subscriptionParams) {
        this.products = products;
        this.subscriptionParams = subscriptionParams;
    }
}
