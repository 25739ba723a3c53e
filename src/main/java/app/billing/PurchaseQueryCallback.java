/*
 * Receives the results of purchase and product-detail queries for a shared BillingManager. A
 * queryType of 0 routes a purchase result to the in-app path, and any other value routes it to the
 * subscription path. Each path logs a failed response, or on success marks its query done on the
 * manager and hands the list to processPurchases. The b method merges fetched product details into
 * the manager's list, refreshes prices and, if a listener is set and its activity is still alive,
 * posts the new prices to the UI thread.
 */
package app.billing;

import T0.i_2;

import store.PurchaseListener;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.core.BillingResult;
import app.reader.tasks.CoverLoadCallback;
import app.tasks.UiTask;

public final class PurchaseQueryCallback implements PurchaseListener {
    /**
     * Fixed at construction; 0 selects the in-app branch and every other value selects the
     * subscription branch.
     */
    public final int queryType;
    public final BillingManager billingManager;

    public PurchaseQueryCallback(BillingManager billingManager, int type) {
        this.queryType = type;
        this.billingManager = billingManager;
    }

    @Override
    public void onPurchasesQueried(BillingResult result, List purchases) {
        switch (this.queryType) {
            case 0:
                BillingManager billingManager = this.billingManager;
                if (result.responseCode != 0) {
                    Log.e("BillingManager", "Problem getting purchases: " + result.debugMessage);
                    return;
                } else {
                    // Only an answered query counts, so the summary never runs on a failed one.
                    billingManager.inappQueried = true;
                    billingManager.processPurchases(purchases);
                    return;
                }
            default:
                BillingManager billingManager2 = this.billingManager;
                if (result.responseCode != 0) {
                    Log.e("BillingManager", "Problem getting subscriptions: " + result.debugMessage);
                    return;
                } else {
                    billingManager2.subsQueried = true;
                    billingManager2.processPurchases(purchases);
                    return;
                }
        }
    }

    /**
     * Does nothing when the response code is non-zero or the list is empty, so the stored details,
     * the prices and the UI are left as they were.
     */
    public void b(BillingResult billingResult, ArrayList productDetailsList) {
        BillingManager manager = billingManager;
        if (billingResult.responseCode == 0 && !productDetailsList.isEmpty()) {
            Iterator iterator = productDetailsList.iterator();
            while (iterator.hasNext()) {
                i_2 productDetails = (i_2) iterator.next();
                // contains relies on equals, so details already held are not added twice;
                // refetching the same two products leaves the list size unchanged.
                if (!manager.productDetailsList.contains(productDetails)) {
                    manager.productDetailsList.add(productDetails);
                }
            }
            manager.updatePrices();
            CoverLoadCallback coverCallback = manager.listener;
            if (coverCallback != null) {
                Activity activity = coverCallback.activity;
                // Skipping a finishing activity avoids queuing UI work for a screen that is going
                // away.
                if (!activity.isFinishing()) {
                    activity.runOnUiThread(new UiTask(13, coverCallback, manager.prices));
                }
            }
        }
    }
}
