/* Stand-in for the Play Billing library's acknowledge request (not the library itself). */
package T0;

import java.util.concurrent.Callable;

import acknowledge.ConsumeListenerHolder;

public final class u_2 implements Callable<Object> {
    public final a_2 client;
    public final K3.a_2 params;
    public final ConsumeListenerHolder listener;

    public u_2(a_2 client, K3.a_2 params, ConsumeListenerHolder listener) {
        this.client = client;
        this.params = params;
        this.listener = listener;
    }

    /** The stand-in keeps no purchase state to acknowledge. */
    @Override
    public Object call() {
        return null;
    }
}
