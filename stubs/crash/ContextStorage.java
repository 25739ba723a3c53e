// Stand-in for the OK Tracer SDK's device/app context collector (renamed in this app's code).
package crash;

import android.content.Context;

public final class ContextStorage {
    public final Context context;

    public ContextStorage(Context context) {
        this.context = context.getApplicationContext();
    }
}
