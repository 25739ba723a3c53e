// Stand-in for the OK Tracer SDK's background executor (renamed in this app's code): SDK tasks run
// one at a time on a daemon thread.
package background;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PermissionHelper {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "tracer-background");
        thread.setDaemon(true);
        return thread;
    });

    private PermissionHelper() {
    }

    /** Runs a start-up task once the app has started. */
    public static void schedule(Object task) {
        executor.execute((Runnable) task);
    }

    public static void execute(Object task) {
        executor.execute((Runnable) task);
    }
}
