package app.compat;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main thread through its handler.
 */
public final class MainThreadPoster {
    public final Handler handler = new Handler(Looper.getMainLooper());
}
