/* Stand-in for the Play Billing library's purchases query listener (not the library itself). */
package store;

import java.util.List;

import app.core.BillingResult;

public interface PurchaseListener {
    void onPurchasesQueried(BillingResult result, List purchases);
}
