/*
 * Subclass that passes a service binder, its name and flags straight to BinderProxyBase and adds
 * no behaviour.
 */
package app.binder;

import proxy.BinderProxyBase;

import android.os.IBinder;

public final class ServiceBinderProxy extends BinderProxyBase {
    public ServiceBinderProxy(IBinder serviceBinder, String serviceName, int flags) {
        super(serviceBinder, serviceName, flags);
    }
}
