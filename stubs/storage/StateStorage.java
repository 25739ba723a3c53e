// Stand-in for the OK Tracer SDK's state storage (renamed in this app's code): the app context the
// SDK keeps its session state under.
package storage;

import android.content.Context;

public final class StateStorage {
    public final Context context;

    public StateStorage(Context context) {
        this.context = context;
    }
}
