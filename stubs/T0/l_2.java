/* Stand-in for the Play Billing library's background request (not the library itself):
   kind 0 consumes a purchase, kind 1 queries product details, of which the stand-in has none. */
package T0;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import app.billing.PurchaseQueryCallback;
import consume.PurchaseCallback;

public final class l_2 implements Callable<Object> {
    public final a_2 client;
    public final Object params;
    public final Object callback;
    public final int kind;

    public l_2(a_2 client, Object params, Object callback, int kind) {
        this.client = client;
        this.params = params;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public Object call() {
        switch (kind) {
            case 0:
                String purchaseToken = ((e_2) params).n;
                a_2.removeTestPurchase(purchaseToken);
                client.e().post(() -> ((PurchaseCallback) callback).b(r_2.a));
                break;
            default:
                client.e().post(() -> ((PurchaseQueryCallback) callback).b(r_2.a, new ArrayList<>()));
                break;
        }
        return null;
    }
}
