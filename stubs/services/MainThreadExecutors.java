// Stand-in for an internal of the UMP consent SDK (not served), reached through ComponentFactory's
// merged consent-loader role; only the members called are here.
package services;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadExecutors {
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static final AnalyticsTracker tracker = new AnalyticsTracker();
}
