// Stand-in for the OK Tracer SDK's SessionStateStorage: the app context the SDK keeps its session
// state under.
package ru.ok.tracer.session;

import android.content.Context;

public final class SessionStateStorage {
    public final Context context;

    public SessionStateStorage(Context context) {
        this.context = context;
    }
}
