package consume;

import android.util.Log;

import com.android.billingclient.api.Purchase;

import app.billing.BillingManager;
import app.core.BillingResult;

/**
 * kind 4 receives the answer to consuming a donation purchase.
 */
public final class PurchaseCallback {
    public final int kind;
    public final BillingManager billingManager;
    public final Purchase purchase;

    public PurchaseCallback(int kind, BillingManager billingManager, Purchase purchase) {
        this.kind = kind;
        this.billingManager = billingManager;
        this.purchase = purchase;
    }

    public void b(BillingResult result) {
        if (result.responseCode != 0) {
            Log.e("BillingManager", "Problem consuming purchase: " + result.debugMessage);
        }
    }
}
