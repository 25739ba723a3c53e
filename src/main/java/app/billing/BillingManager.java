/*
 * Wraps a Play Billing client: it seeds display prices, connects with a retry whose delay doubles,
 * looks up product details, launches purchase and subscription flows, and handles the purchases
 * the client reports. Query results come back through PurchaseQueryCallback instances, and
 * processPurchases verifies each purchase, consumes donation items or acknowledges others, and
 * records owned SKUs in AppSettings. State is shared through public fields. A flow launches only
 * when initialized is true and the product is already in productDetailsList. The closing summary
 * in processPurchases waits until both inappQueried and subsQueried are true, and queryPurchases
 * clears both before it sends its two requests.
 */
package app.billing;

import E3.s_2;

import P0.f_2;

import T0.h_2;
import T0.i_2;
import T0.k_2;
import T0.l_2;
import T0.p_2;
import T0.r_2;
import T0.u_2;

import acknowledge.ConsumeListenerHolder;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.Purchase;

import connection.PurchaseListener;

import consume.PurchaseCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import ru.quavilio.epubreader.activity.MainActivity;

import app.core.BillingResult;
import app.reader.tasks.CoverLoadCallback;
import app.reader.tasks.UiAction;
import app.settings.AppSettings;

import app.tasks.MultiTask;
import app.tasks.UiTask;

import store.SubscriptionParams;

import w1.g;

public final class BillingManager {
    public T0.a_2 billingClient;
    /**
     * Verified purchases kept for the premium check and the bought-products list; contains() keeps
     * each purchase in the list at most once.
     */
    public final ArrayList<Purchase> purchases = new ArrayList<>();
    public final ArrayList<i_2> productDetailsList = new ArrayList<>();
    /**
     * Purchases already sent for consumption. Adding a purchase here stops a second consume
     * request for it. On later passes it also sends a donation purchase into purchases instead of
     * reporting it to the UI again.
     */
    public final HashSet<Purchase> consumedPurchases = new HashSet<>();
    public CoverLoadCallback listener;
    /**
     * Product id to display price. The constructor seeds defaults so the UI has text before any
     * query returns, and updatePrices overwrites only the entries it can format.
     */
    public final HashMap<String, String> prices = new HashMap<>();
    /**
     * Must be true before either launch method proceeds; otherwise they only post an error toast.
     */
    public boolean initialized = false;
    /**
     * Set when the matching purchase result arrives. Only when both flags are true does
     * processPurchases run its summary block.
     */
    public boolean inappQueried = false;
    public boolean subsQueried = false;
    /**
     * Delay in milliseconds for the next retry, doubled by each scheduleRetry call.
     */
    public long retryDelayMs = 1000;
    /**
     * One callback, mode 2, shared by every queryProducts call, so all product-detail results end
     * in the same handler.
     */
    public final PurchaseQueryCallback queryCallback = new PurchaseQueryCallback(this, 2);
    /**
     * Static handler on the main looper, so retries are posted to the main thread whatever thread
     * calls scheduleRetry.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BillingManager(MainActivity mainActivity, CoverLoadCallback viewController) {
        listener = viewController;
        prices.put("premium_week", "1.99$");
        prices.put("premium_year", "19.99$");
        prices.put("premium_one_time", "29.99$");
        prices.put("donate_1_5_dollar", "1.5$");
        prices.put("donate_3_dollars", "3$");
        prices.put("donate_5_dollars", "5$");
        prices.put("donate_10_dollars", "10$");
        prices.put("donate_15_dollars", "15$");
        prices.put("donate_30_dollars", "30$");
        prices.put("donate_50_dollars", "50$");
        prices.put("donate_100_dollars", "100$");
        // The client is built with this manager as one of its arguments.
        billingClient = new T0.a_2(new s_2(), mainActivity, this);
        // A SecurityException from d is caught and handed to scheduleRetry instead of escaping the
        // constructor.
        try {
            billingClient.d(new PurchaseListener(this));
        } catch (SecurityException e) {
            scheduleRetry();
        }
    }

    // Retries the connection with a doubling delay, capped at 15 minutes.
    public final void scheduleRetry() {
        // The task is posted with the current delay before the delay is doubled, so the first
        // retry waits 1000 ms, the next 2000 ms, then 4000 ms.
        mainHandler.postDelayed(new MultiTask(23, this), retryDelayMs);
        // The cap is 900000 ms. From 1000 ms the tenth doubling gives 1024000, which is clamped,
        // so later retries all wait 15 minutes.
        retryDelayMs = Math.min(retryDelayMs * 2, 15 * 60 * 1000);
    }

    /**
     * Builds the flow parameters for one product, or returns null when they cannot be built. A
     * product typed "subs" needs an offer token from its first offer. Any other type needs
     * details.a() to be non-null.
     */
    public static T0.b_2 buildProductDetailsParams(i_2 details) {
        if (details.d.equals("subs")) {
            List<h_2> offers = details.h;
            String offerToken = null;
            if (offers != null && !offers.isEmpty()) {
                // Only the first offer is read.
                offerToken = offers.get(0).a;
            }
            // A subscription with no offers, or whose first offer has a null token, yields null,
            // and the callers then show an error toast.
            if (offerToken == null) {
                return null;
            }
            Y.a_2 paramsBuilder = new Y.a_2(8, false);
            paramsBuilder.n = details;
            if (details.a() != null) {
                details.a();
                String offerId = details.a().c;
                if (offerId != null) {
                    // Whatever is stored here is replaced by offerToken two steps later, so a
                    // subscription always carries the first offer's token.
                    paramsBuilder.o = offerId;
                }
            }
            // A present but empty token throws instead of returning null.
            if (TextUtils.isEmpty(offerToken)) {
                throw new IllegalArgumentException("offerToken can not be empty");
            }
            paramsBuilder.o = offerToken;
            if (paramsBuilder.n == null) {
                throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
            } else {
                return new T0.b_2(paramsBuilder);
            }
        }
        // A non-subscription product whose a() is null falls through to the final null return.
        if (details.a() != null) {
            Y.a_2 paramsBuilder = new Y.a_2(8, false);
            paramsBuilder.n = details;
            if (details.a() != null) {
                details.a();
                String offerId2 = details.a().c;
                if (offerId2 != null) {
                    paramsBuilder.o = offerId2;
                }
            }
            if (paramsBuilder.n == null) {
                throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
            } else {
                // If the product has an offer list but no value was set in o, this throws
                // NullPointerException instead of returning.
                if (((i_2) paramsBuilder.n).h != null && ((String) paramsBuilder.o) == null) {
                    throw new NullPointerException("offerToken is required for constructing ProductDetailsParams for subscriptions.");
                }
                return new T0.b_2(paramsBuilder);
            }
        }
        return null;
    }

    /**
     * Linear search returning the first entry whose id equals productId, or null when none
     * matches. Streams need API level 24, so older devices use the plain loop, which also skips
     * null entries.
     */
    public final i_2 findProductDetails(String productId) {
        if (Build.VERSION.SDK_INT >= 24) {
            return productDetailsList.stream()
                    .filter(details -> details.c.equals(productId))
                    .findFirst()
                    .orElse(null);
        }

        for (i_2 detail : productDetailsList) {
            if (detail != null && detail.c.equals(productId)) {
                return detail;
            }
        }
        return null;
    }

    /**
     * Each failure path (client check false, not initialized, unknown product, parameters not
     * buildable) posts an error toast only if a listener is set, then returns without launching.
     */
    public final void launchPurchaseFlow(Activity activity, String skuId) {
        if (billingClient.a() && initialized) {
            i_2 details = findProductDetails(skuId);
            if (details == null) {
                if (listener != null) listener.postErrorToast();
                return;
            }

            T0.b_2 flowParams = buildProductDetailsParams(details);
            if (flowParams == null) {
                if (listener != null) listener.postErrorToast();
                return;
            }
            ArrayList<T0.b_2> list = new ArrayList<>();
            list.add(flowParams);
            g flowBuilder = new g(8, false);
            // The flow carries a SubscriptionParams with replacementMode 0 and isDefault true. The
            // builder receives a copy of the single-item params list.
            SubscriptionParams param = new SubscriptionParams();
            param.replacementMode = 0;
            param.isDefault = true;
            flowBuilder.o = param;
            flowBuilder.n = new ArrayList<>(list);
            T0.d build = flowBuilder.e();
            billingClient.b(activity, build);
        } else {
            if (listener != null) listener.postErrorToast();
        }
    }

    /**
     * Does the same checks as launchPurchaseFlow but does not launch directly. It sends a request
     * typed "subs" to the client's c and passes the old SKU, the params list and the activity to
     * ReplaceSkuCallback, which continues from the response.
     */
    public final void launchSubscriptionFlow(Activity activity, String skuId, String oldSkuId) {
        if (billingClient.a() && initialized) {
            i_2 details = findProductDetails(skuId);
            if (details == null) {
                if (listener != null) listener.postErrorToast();
                return;
            }

            T0.b_2 flowParams = buildProductDetailsParams(details);
            if (flowParams != null) {
                ArrayList<T0.b_2> list = new ArrayList<>();
                list.add(flowParams);
                T0.e_2 param = new T0.e_2(1);
                param.n = "subs";
                K3.a_2 param2 = param.b();
                billingClient.c(param2, new ReplaceSkuCallback(this, oldSkuId, list, activity));
            } else {
                if (listener != null) listener.postErrorToast();
            }
        } else {
            if (listener != null) listener.postErrorToast();
        }
    }

    /**
     * An empty skuIds list returns at once, and no callback is invoked. Otherwise every id is
     * wrapped with the same type, and the request goes to the shared queryCallback.
     */
    public final void queryProducts(String type, List<String> skuIds) {
        if (!skuIds.isEmpty()) {
            ArrayList<k_2> list = new ArrayList<>();

            for (String skuId : skuIds) {
                g productBuilder = new g(9, false);
                productBuilder.n = skuId;
                productBuilder.o = type;
                // Checked inside the loop, so "first_party" throws on the first id.
                if ("first_party".equals(type)) {
                    throw new IllegalArgumentException(
                            "Serialized doc id must be provided for first party products.");
                }
                if (((String) productBuilder.n) == null) {
                    throw new IllegalArgumentException("Product id must be provided.");
                }
                list.add(new k_2(productBuilder));
            }
            f_2 params = new f_2(17, false);
            if (list.isEmpty()) {
                throw new IllegalArgumentException("Product list cannot be empty.");
            }
            // Collects product types, leaving out "play_pass_subs". For example, ids all built
            // with "subs" give the set {"subs"} of size 1 and pass. Mixed types give a size above
            // 1 and throw.
            HashSet<String> set = new HashSet<>();
            for (k_2 detailsResult : list) {
                if (!"play_pass_subs".equals(detailsResult.b)) {
                    set.add(detailsResult.b);
                }
            }
            if (set.size() > 1) {
                throw new IllegalArgumentException("All products should be of the same product type.");
            } else {
                params.n = com.google.android.gms.internal.play_billing.e_2.j(list);
                F0.l_2 requestBuilder = new F0.l_2();
                requestBuilder.m = (com.google.android.gms.internal.play_billing.e_2) params.n;
                PurchaseQueryCallback callback = queryCallback;
                // If the client check fails, or product details are unsupported, or scheduling
                // returns null, the callback still gets an empty list along with the matching
                // error result, so it always gets an answer.
                if (!billingClient.a()) {
                    BillingResult result = r_2.j;
                    billingClient.i(p_2.a(2, 7, result));
                    callback.b(result, new ArrayList<>());
                } else if (!billingClient.p) {
                    com.google.android.gms.internal.play_billing.o_2.e("BillingClient",
                            "Querying product details is not supported.");
                    BillingResult result = r_2.o;
                    billingClient.i(p_2.a(20, 7, result));
                    callback.b(result, new ArrayList<>());
                } else {
                    // The query task is scheduled with a 30000 ms timeout, and the E.b_2 object is
                    // passed to h alongside it.
                    l_2 queryTask = new l_2(billingClient, requestBuilder, callback, 1);
                    E.b_2 delayedPost = new E.b_2(18, billingClient, callback);
                    if (billingClient.h(queryTask, 30000L, delayedPost, billingClient.e()) == null) {
                        BillingResult result = billingClient.g();
                        billingClient.i(p_2.a(25, 7, result));
                        callback.b(result, new ArrayList<>());
                    }
                }
            }
        }
    }

    /**
     * Both flags are cleared first, so the summary in processPurchases cannot run on data from an
     * earlier round until both new results set them again.
     */
    public final void queryPurchases() {
        inappQueried = false;
        subsQueried = false;
        T0.a_2 client = billingClient;
        T0.e_2 param = new T0.e_2(1);
        param.n = "inapp";
        K3.a_2 param2 = param.b();
        // The "inapp" request uses callback mode 0 and the "subs" request uses mode 1, so the
        // callback can tell which flag a result belongs to.
        client.c(param2, new PurchaseQueryCallback(this, 0));
        client = billingClient;
        param = new T0.e_2(1);
        param.n = "subs";
        param2 = param.b();
        client.c(param2, new PurchaseQueryCallback(this, 1));
    }

    public final void updatePrices() {
        // Iterates a snapshot, so later changes to productDetailsList do not affect this loop.
        ArrayList<i_2> detailsList = new ArrayList<>(productDetailsList);

        for (i_2 details : detailsList) {
            if (details == null) continue;
            String productId = details.c;
            String formattedPrice = null;
            // Only known ids get a price. Unknown ids, and products whose price cannot be
            // formatted, keep the value already in prices.
            switch (productId) {
                case "premium_week":
                case "premium_year": {
                    List<h_2> offers = details.h;
                    if (offers != null) {
                        // The first phase with a non-zero price is shown.
                        for (Object item : offers.get(0).b.a) {
                            T0.g cycle = (T0.g) item;
                            if (cycle.b > 0) {
                                formattedPrice = Security.formatPrice(cycle.a, cycle.b);
                                break;
                            }
                        }
                    }
                    break;
                }
                case "donate_3_dollars":
                case "donate_5_dollars":
                case "premium_one_time":
                case "donate_100_dollars":
                case "donate_50_dollars":
                case "donate_15_dollars":
                case "donate_30_dollars":
                case "donate_10_dollars":
                case "donate_1_5_dollar": {
                    // One-time products and donations use the single price object from a(). A null
                    // result leaves the existing price unchanged.
                    T0.f_2 phase = details.a();
                    if (phase != null) {
                        formattedPrice = Security.formatPrice(phase.a, phase.b);
                    }
                    break;
                }
                default:
                    break;
            }

            if (formattedPrice == null) continue;

            prices.put(productId, formattedPrice);
        }
    }

    /**
     * A null or empty list skips the per-purchase work, but the summary block below still runs
     * when both query flags are set.
     */
    public final void processPurchases(List<Purchase> purchaseList) {
        if (purchaseList != null && !purchaseList.isEmpty()) {
            for (Purchase purchase : purchaseList) {
                // optInt returns 1 when the field is missing, so only an explicit state of 4 is
                // skipped here.
                if (purchase.c.optInt("purchaseState", 1) != 4) {
                    String originalJson = purchase.a;
                    String signature = purchase.b;
                    boolean verified;
                    // Verification needs non-empty purchase JSON, key and signature. Missing data
                    // or a key-loading IOException counts as unverified, and the purchase is
                    // ignored without any callback.
                    if (!TextUtils.isEmpty(originalJson)
                            && !TextUtils.isEmpty("YOUR_BASE64_ENCODED_PUBLIC_KEY")
                            && !TextUtils.isEmpty(signature)) {
                        try {
                            verified = Security.verifyPurchase(Security.loadPublicKey(), originalJson, signature);
                        } catch (IOException e) {
                            Log.e("IABUtil/Security", "Error generating PublicKey from encoded key: " + e.getMessage());
                            verified = false;
                        }
                    } else {
                        Log.w("IABUtil/Security", "Purchase verification failed: missing data.");
                        verified = false;
                    }
                    if (!verified) {
                        continue;
                    }

                    List<String> skuList = purchase.a();
                    // A donation that has not been consumed yet is reported to the UI instead of being stored.
                    if ((skuList.contains("donate_1_5_dollar") ||
                            skuList.contains("donate_3_dollars") ||
                            skuList.contains("donate_5_dollars") ||
                            skuList.contains("donate_10_dollars") ||
                            skuList.contains("donate_15_dollars") ||
                            skuList.contains("donate_30_dollars") ||
                            skuList.contains("donate_50_dollars") ||
                            skuList.contains("donate_100_dollars")) &&
                            !consumedPurchases.contains(purchase)) {
                        // The UI is skipped when no listener is set or its activity is finishing,
                        // and such a purchase is not added to purchases either.
                        if (listener != null) {
                            CoverLoadCallback controller = listener;
                            List<String> donatedSkus = purchase.a();
                            Activity activity = controller.activity;
                            if (!activity.isFinishing()) {
                                activity.runOnUiThread(new UiTask(12, controller, donatedSkus));
                            }
                        }
                    } else if (!purchases.contains(purchase)) {
                        purchases.add(purchase);
                    }

                    // The flag starts false, becomes true at a donation SKU, and turns false with
                    // a break if a non-donation SKU follows one. For example, [donation] gives
                    // true, and [donation, other] gives false.
                    boolean isConsumed = false;
                    for (String s : (List<String>) purchase.a()) {
                        if (Arrays.asList(Security.donationSkus).contains(s)) {
                            isConsumed = true;
                        } else if (isConsumed) {
                            isConsumed = false;
                            break;
                        }
                    }

                    if (isConsumed) {
                        // The purchase is marked before the request is made, so a repeated result
                        // for it never sends a second consume, even when this request fails.
                        if (!consumedPurchases.contains(purchase)) {
                            consumedPurchases.add(purchase);
                            String consumeToken = purchase.b();
                            if (consumeToken == null) {
                                throw new IllegalArgumentException("Purchase token must be set");
                            }
                            T0.e_2 params = new T0.e_2(0);
                            params.n = consumeToken;
                            T0.a_2 client = billingClient;
                            PurchaseCallback callback = new PurchaseCallback(4, this, purchase);
                            // Without a connection, the callback is told at once with r_2.j and
                            // the loop moves to the next purchase.
                            if (!client.a()) {
                                BillingResult result = r_2.j;
                                client.i(p_2.a(2, 4, result));
                                callback.b(result);
                                continue;
                            }
                            l_2 response = new l_2(client, params, callback, 0);
                            E.b_2 future = new E.b_2(client, callback, params);
                            // A null from h means the 30000 ms task was not scheduled, and the
                            // callback gets the client's current result instead.
                            if (client.h(response, 30000L, future, client.e()) == null) {
                                BillingResult result1 = client.g();
                                client.i(p_2.a(25, 4, result1));
                                callback.b(result1);
                            }
                        }
                    } else if (!purchase.c.optBoolean("acknowledged", true)) {
                        String token = purchase.b();
                        if (token == null) {
                            throw new IllegalArgumentException("Purchase token must be set");
                        }
                        K3.a_2 params = new K3.a_2();
                        params.n = token;
                        T0.a_2 client = billingClient;
                        ConsumeListenerHolder callback = new ConsumeListenerHolder(8);
                        // Each of the three early exits below logs through client.i and skips the
                        // purchase, and none of them informs a callback.
                        if (!client.a()) {
                            BillingResult result = r_2.j;
                            client.i(p_2.a(2, 3, result));
                            continue;
                        }

                        if (TextUtils.isEmpty(params.n)) {
                            com.google.android.gms.internal.play_billing.o_2.e("BillingClient",
                                    "Please provide a valid purchase token.");
                            BillingResult result = r_2.g;
                            client.i(p_2.a(26, 3, result));
                            continue;
                        }

                        if (!client.l) {
                            BillingResult result = r_2.b;
                            client.i(p_2.a(27, 3, result));
                            continue;
                        }

                        u_2 response = new u_2(client, params, callback);
                        E.b_2 future = new E.b_2(20, client, callback);
                        if (client.h(response, 30000L, future, client.e()) == null) {
                            BillingResult result = client.g();
                            client.i(p_2.a(25, 3, result));
                        }
                    }
                }
            }
        }

        // Runs once both purchase types have reported, and never when debugPurchases is set.
        if (inappQueried && subsQueried && !AppSettings.getInstance().debugPurchases) {
            if (listener != null) {
                // Any stored purchase carrying one of the three premium SKUs sends 0 to UiAction,
                // and otherwise 1 is sent.
                boolean hasPremium = false;
                for (Purchase purchase : purchases) {
                    List<String> skus = purchase.a();
                    if (skus.contains("premium_week") ||
                            skus.contains("premium_year") ||
                            skus.contains("premium_one_time")) {
                        hasPremium = true;
                        break;
                    }
                }

                CoverLoadCallback controller = listener;
                Activity activity = controller.activity;
                if (!activity.isFinishing()) {
                    activity.runOnUiThread(new UiAction(controller, hasPremium ? 0 : 1));
                }
            }

            // Collects distinct SKUs from stored purchases whose state is not 4, keeping
            // first-seen order.
            ArrayList<String> purchasedSkus = new ArrayList<>();
            for (Purchase purchase : purchases) {
                int state = purchase.c.optInt("purchaseState", 1);
                if ((state == 4 ? 2 : 1) == 1) {
                    for (String sku : (List<String>) purchase.a()) {
                        if (!purchasedSkus.contains(sku)) {
                            purchasedSkus.add(sku);
                        }
                    }
                }
            }

            // The saved list is cleared and saved before being filled again, so products no longer
            // owned drop out of the stored set.
            AppSettings settings = AppSettings.getInstance();
            settings.boughtProducts.clear();
            settings.saveBoughtProducts();

            settings = AppSettings.getInstance();
            for (String sku : purchasedSkus) {
                if (settings.boughtProducts.contains(sku)) {
                    return;
                }
                settings.boughtProducts.add(sku);
            }

            // Saves the filled list, after the loop has added every collected SKU.
            settings.saveBoughtProducts();
        }
    }
}
