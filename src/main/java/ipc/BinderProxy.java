/*
 * An IntentResult that is simply a BinderProxyBase over the given binder.
 */
package ipc;

import android.os.IBinder;

import proxy.BinderProxyBase;

public final class BinderProxy extends BinderProxyBase implements IntentResult {
    public BinderProxy(IBinder remote, String descriptor, int flags) {
        super(remote, descriptor, flags);
    }
}
