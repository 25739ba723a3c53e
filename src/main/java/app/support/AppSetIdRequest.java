/*
 * Sends a request to the app-set service over a Binder: accept writes the interface token, a
 * presence flag, the request parameters and a callback binder wrapping the result holder into a
 * parcel, then runs transaction 1 and rethrows any remote failure unchecked. The StateCallback
 * methods always report not cancelled and ignore state changes. HtmlSpanParser also uses instances
 * of this class as the marker span for u tags.
 */
package app.support;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.appset.zza;

import appset.ParcelHelper;
import appset.ServiceClient;
import appset.ServiceProxy;
import binder.ResultCallbackBinder;
import callback.StateCallback;
import callback.StateOwner;
import remote.PairConsumer;
import tasks.ResultHolder;
import text.PreparedText;

public class AppSetIdRequest implements StateCallback, PairConsumer {
    @Override
    public void accept(Object clientObject, Object resultObject) {
        ServiceClient client = (ServiceClient) clientObject;
        ResultHolder result = (ResultHolder) resultObject;
        ServiceProxy service = (ServiceProxy) client.getService();
        zza params = new zza(null, null);
        ResultCallbackBinder callback = new ResultCallbackBinder(result);
        service.getClass();
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken("com.google.android.gms.appset.internal.IAppSetService");
        int unusedMarker = ParcelHelper.initMarker;
        // The 1 marks the parcelable as present before its own fields are written, as the Binder
        // parcel convention expects.
        parcel.writeInt(1);
        params.writeToParcel(parcel, 0);
        parcel.writeStrongBinder(callback);
        Parcel reply = Parcel.obtain();
        try {
            service.binder.transact(1, parcel, reply, 0);
            // readException rethrows an exception that the remote side wrote into the reply.
            reply.readException();
        } catch (RemoteException e) {
            throw throwUnchecked(e);
        } finally {
            // Both parcels go back to the pool whether the transaction succeeded or threw.
            parcel.recycle();
            reply.recycle();
        }
    }

    /**
     * True only for PreparedText instances; any other CharSequence, including null, gives false.
     */
    public boolean accepts(CharSequence rich) {
        return rich instanceof PreparedText;
    }

    @Override
    public boolean isCancelled(StateOwner owner) {
        return false;
    }

    @Override
    public void onStateChanged(StateOwner owner, boolean state) {
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original checked exception propagates unchanged; the
        // RuntimeException return type lets callers write throw throwUnchecked(e).
        throw (T) thrown;
    }
}
