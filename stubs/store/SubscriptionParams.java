/* Stand-in for the Play Billing library's subscription update parameters (not the library itself). */
package store;

public final class SubscriptionParams {
    public int replacementMode;
    public boolean isDefault;
    public String oldPurchaseToken;
}
