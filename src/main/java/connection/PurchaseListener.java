package connection;

import app.billing.BillingManager;
import app.core.BillingResult;

/**
 * Listens for the billing client's connection. Once set up, purchase and subscription flows may be
 * launched.
 */
public final class PurchaseListener {
    public final BillingManager billingManager;

    public PurchaseListener(BillingManager billingManager) {
        this.billingManager = billingManager;
    }

    public void onBillingSetupFinished(BillingResult result) {
        if (result.responseCode == 0) {
            billingManager.initialized = true;
        }
    }
}
