// Stand-in for a Google Play services App Set ID internal (not served), used by AppSetIdRequest;
// only the members called are here.
package appset;

import android.os.IBinder;

public class ServiceProxy {
    public IBinder binder;
}
