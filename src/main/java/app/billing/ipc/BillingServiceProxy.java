/*
 * Binder client stub that marshals billing requests into a Parcel and sends them over the binder
 * it was built with. Both request methods write the same four arguments in the same order and
 * differ only in the transaction code: 2 for a buy intent and 3 for replacing SKUs.
 * ResponseReader.readResult parses each reply into an IntentResult, and a RemoteException from the
 * call propagates to the caller.
 */
package app.billing.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import parcels.ParcelWriter;
import proxy.BinderProxyBase;
import ipc.IntentResult;
import ipc.RequestBundle;
import response.ResponseReader;

public final class BillingServiceProxy extends BinderProxyBase {
    public final IntentResult getBuyIntent(RequestBundle request, String name, int version, RequestBundle extras) throws RemoteException {
        Parcel parcel = obtainRequest();
        // The write order must match what the service reads; reordering these four writes would
        // misalign every later field.
        ParcelWriter.writeInterface(parcel, request);
        parcel.writeString(name);
        parcel.writeInt(version);
        ParcelWriter.writeInterface(parcel, extras);
        return ResponseReader.readResult(transact(2, parcel));
    }

    public final IntentResult getBuyIntentToReplaceSkus(RequestBundle request, String name, int version, RequestBundle extras) throws RemoteException {
        Parcel parcel = obtainRequest();
        ParcelWriter.writeInterface(parcel, request);
        parcel.writeString(name);
        parcel.writeInt(version);
        ParcelWriter.writeInterface(parcel, extras);
        return ResponseReader.readResult(transact(3, parcel));
    }

    public BillingServiceProxy(IBinder binder, String descriptor, int flags) {
        // The binder, descriptor and flags go to BinderProxyBase unchanged, and that base class
        // supplies obtainRequest and transact.
        super(binder, descriptor, flags);
    }
}
