/* Stand-in for the Play Billing library's binder reply reader (not the library itself). */
package response;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import ipc.BinderProxy;
import ipc.IntentResult;

public final class ResponseReader {
    private ResponseReader() {
    }

    /** Reads the binder a call returned, as an IntentResult, and recycles the reply. */
    public static IntentResult readResult(Parcel reply) throws RemoteException {
        try {
            IBinder binder = reply.readStrongBinder();
            if (binder == null) {
                return null;
            }
            String descriptor = binder.getInterfaceDescriptor();
            IInterface local = binder.queryLocalInterface(descriptor);
            if (local instanceof IntentResult) {
                return (IntentResult) local;
            }
            return new BinderProxy(binder, descriptor, 0);
        } finally {
            reply.recycle();
        }
    }
}
