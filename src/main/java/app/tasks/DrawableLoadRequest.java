package app.tasks;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;

import executors.ExecutorHolder;
import checks.Checks;
import ru.quavilio.epubreader.activity.MainActivity;
import components.AppComponents;

/** State of one drawable load: decoded off the main thread and handed to the callback. */
public final class DrawableLoadRequest {
    /**
     * host is the AppComponents and compat the BitmapCallback.
     */
    public int resId;
    public final Object host;
    public Object compat;
    public Object activityRef;
    public int width;
    public int height;

    /**
     * threadPoster must not be null. The activity is held weakly so a pending load does not keep
     * it alive.
     */
    public DrawableLoadRequest(MainActivity activity, AppComponents threadPoster, BitmapCallback callback) {
        Checks.requireNotNull("threadPoster", threadPoster);
        this.host = threadPoster;
        this.compat = callback;
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Stores the values and decodes the bitmap on the executor.
     */
    public void scheduleLoad(int resId, int width, int height) {
        this.resId = resId;
        this.width = width;
        this.height = height;
        DrawableLoadTask task = new DrawableLoadTask(this, 0);
        ((ExecutorService) ((ExecutorHolder) ((AppComponents) this.host).executors).executor).execute(task);
    }
}
