// Stand-in for the OK Tracer SDK's TracerThreads, its background executor: SDK tasks run one at a
// time on a daemon thread.
package ru.ok.tracer.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TracerThreads {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "tracer-background");
        thread.setDaemon(true);
        return thread;
    });

    private TracerThreads() {
    }

    /** Runs a start-up task once the app has started. */
    public static void schedule(Object task) {
        executor.execute((Runnable) task);
    }

    public static void execute(Object task) {
        executor.execute((Runnable) task);
    }
}
