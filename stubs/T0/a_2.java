/* Stand-in for the Play Billing library's client (not the library itself): the connection works and
   answers unpaid. No products, no purchases unless a test sets them, and a purchase flow opens nothing.
   No service is bound, so broadcastManager, serviceConnection, service and executor stay null. */
package T0;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import app.core.BillingResult;
import connection.PurchaseListener;

public final class a_2 {
    private static final HashMap<String, List<Purchase>> testPurchases = new HashMap<>();

    /** Product details queries are supported. */
    public boolean p = true;
    /** Acknowledging purchases is supported. */
    public boolean l = true;
    /** 0 disconnected, 2 connected, 3 closed. */
    public int state;
    public final Context context;
    public Broadcasts broadcastManager;
    public Connection serviceConnection;
    public Object service;
    public ExecutorService executor;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public a_2(E3.s_2 pendingPurchasesParams, Context context, Object purchasesUpdatedListener) {
        this.context = context;
    }

    /** Only a test calls this: the purchases the stand-in reports for a product type ("inapp" or "subs"). */
    public static void setTestPurchases(String productType, List<Purchase> purchases) {
        synchronized (testPurchases) {
            testPurchases.put(productType, new ArrayList<>(purchases));
        }
    }

    static List<Purchase> purchasesOf(String productType) {
        synchronized (testPurchases) {
            List<Purchase> list = testPurchases.get(productType);
            return list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
    }

    static void removeTestPurchase(String purchaseToken) {
        synchronized (testPurchases) {
            for (List<Purchase> list : testPurchases.values()) {
                list.removeIf(purchase -> purchaseToken.equals(purchase.b()));
            }
        }
    }

    /** Whether the client is connected. */
    public boolean a() {
        return state == 2;
    }

    /** Launches a purchase flow: billing is unavailable here, so nothing opens. */
    public BillingResult b(Activity activity, d params) {
        BillingResult result = r_2.c;
        i(p_2.a(2, 2, result));
        return result;
    }

    /** Queries the owned purchases of one product type; the answer is posted to the main thread. */
    public void c(K3.a_2 params, store.PurchaseListener listener) {
        BillingResult result = a() ? r_2.a : r_2.j;
        List<Purchase> purchases = a() ? purchasesOf(params.n) : new ArrayList<>();
        handler.post(() -> listener.onPurchasesQueried(result, purchases));
    }

    /** Starts the connection; the setup result is posted to the main thread. */
    public void d(PurchaseListener listener) {
        state = 2;
        handler.post(() -> listener.onBillingSetupFinished(r_2.a));
    }

    public Handler e() {
        return handler;
    }

    /** The result given when a request could not be started. */
    public BillingResult g() {
        return r_2.j;
    }

    /** Runs a request. The stand-in runs it at once, so the timeout runnable is never needed. */
    public Future<?> h(Callable<?> request, long timeoutMs, Runnable onTimeout, Handler timeoutHandler) {
        FutureTask<?> task = new FutureTask<>(request);
        task.run();
        return task;
    }

    /** Logs a billing event; the stand-in sends nothing anywhere. */
    public void i(Object event) {
    }

    /** The two receivers of store broadcasts and the context they are registered with. */
    public static final class Broadcasts {
        public Object firstReceiver;
        public Object secondReceiver;
        public Object context;
    }

    /** The connection to the billing service. */
    public static final class Connection implements ServiceConnection {
        public final Object lock = new Object();
        public Object listener;
        public boolean disconnected;

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }
}
