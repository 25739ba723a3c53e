// Stand-in for the OK Tracer SDK's UncaughtExceptionHandlers, its uncaught-exception hooks: the
// first hook installs a default handler that runs every hook, then the handler it replaced.
package ru.ok.tracer.utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class UncaughtExceptionHandlers {
    private static final List<Thread.UncaughtExceptionHandler> hooks = new CopyOnWriteArrayList<>();
    private static boolean installed;

    private UncaughtExceptionHandlers() {
    }

    public static synchronized void add(Object hook) {
        hooks.add((Thread.UncaughtExceptionHandler) hook);
        if (installed) {
            return;
        }
        installed = true;
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            for (Thread.UncaughtExceptionHandler each : hooks) {
                try {
                    each.uncaughtException(thread, throwable);
                } catch (Throwable ignored) {
                }
            }
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }
}
