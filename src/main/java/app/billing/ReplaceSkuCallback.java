/*
 * Handles the purchase list fetched before a subscription change and starts the billing flow that
 * replaces an owned SKU with new ones. Work runs only while the manager's billing client reports
 * a() as true and the manager is initialized; otherwise the callback does nothing. A failed query,
 * or no matching purchase, ends with an error toast through the manager's listener when one is
 * set. Otherwise the matching purchase's token is packed into subscription parameters with the
 * requested SKUs and passed to billingClient.b together with the activity that launches the flow.
 */
package app.billing;

import store.PurchaseListener;
import store.SubscriptionParams;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

import app.core.BillingResult;
import app.reader.tasks.CoverLoadCallback;
import w1.g;

public final class ReplaceSkuCallback implements PurchaseListener {
    public final Activity activity;
    public final BillingManager billingManager;
    public final String oldSku;
    public final ArrayList skus;

    public ReplaceSkuCallback(BillingManager billingManager, String oldSku, ArrayList skus, Activity activity) {
        this.billingManager = billingManager;
        this.oldSku = oldSku;
        this.skus = skus;
        this.activity = activity;
    }

    @Override // store.PurchaseListener
    public final void onPurchasesQueried(BillingResult billingResult, List list) {
        BillingManager billingManager = this.billingManager;
        if (billingManager.billingClient.a() && billingManager.initialized) {
            if (billingResult.responseCode != 0) {
                Log.e("BillingManager", "Problem getting purchases: " + billingResult.debugMessage);
                CoverLoadCallback coverCallback = billingManager.listener;
                if (coverCallback != null) {
                    coverCallback.postErrorToast();
                    return;
                }
                return;
            }
            // The last purchase that owns the old SKU is the one replaced
            Purchase purchase = null;
            for (Purchase candidate : (List<Purchase>) list) {
                for (String sku : (ArrayList<String>) candidate.a()) {
                    // Matching is by substring, so an oldSku of premium_week matches a purchase
                    // listing premium_week, and a shorter oldSku such as premium would match every
                    // SKU that contains it.
                    if (sku.contains(this.oldSku)) {
                        purchase = candidate;
                        break;
                    }
                }
            }
            if (purchase == null) {
                CoverLoadCallback coverCallback2 = billingManager.listener;
                if (coverCallback2 != null) {
                    coverCallback2.postErrorToast();
                    return;
                }
                return;
            }
            String purchaseToken = purchase.b();
            // With null passed for the external id, noExternalId is always true, so the checks
            // below throw only when the purchase token is empty.
            boolean hasOldToken = !TextUtils.isEmpty(purchaseToken) || !TextUtils.isEmpty(null);
            boolean noExternalId = TextUtils.isEmpty(null);
            if (hasOldToken && !noExternalId) {
                throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
            }
            if (!hasOldToken && noExternalId) {
                throw new IllegalArgumentException("Old SKU purchase information(token/id) or original external transaction id must be provided.");
            }
            // The BillingResult serves only as a holder: debugMessage carries the token and
            // responseCode carries replacement mode 5, and both are copied into the offer
            // parameters below.
            BillingResult builder = new BillingResult(1);
            builder.debugMessage = purchaseToken;
            builder.responseCode = 5;
            g paramsBuilder = new g(8, false);
            ArrayList skuList = new ArrayList();
            SubscriptionParams skuDetails = new SubscriptionParams();
            skuDetails.replacementMode = 0;
            skuDetails.isDefault = true;
            paramsBuilder.o = skuDetails;
            // The requested SKUs are added to a new list, so the builder holds its own list rather
            // than this callback's.
            skuList.addAll(this.skus);
            paramsBuilder.n = skuList;
            SubscriptionParams subscriptionOfferDetails = new SubscriptionParams();
            subscriptionOfferDetails.oldPurchaseToken = builder.debugMessage;
            subscriptionOfferDetails.replacementMode = builder.responseCode;
            // This second parameters object is the one held in paramsBuilder.o when e() builds the
            // flow parameters.
            paramsBuilder.o = subscriptionOfferDetails;
            T0.d billingFlowParams = paramsBuilder.e();
            billingManager.billingClient.b(this.activity, billingFlowParams);
        }
    }
}
