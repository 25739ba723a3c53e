// Stand-in for the OK Tracer SDK's TracerUncaughtExceptionHandler: writes an uncaught exception as a
// report file, sent on the next start (see crash.ReporterSetup).
package ru.ok.tracer.crash.report;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

public final class TracerUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        CrashLoggerInternal crashLogger = TracerCrashReport.crashLoggerInternal;
        if (crashLogger == null) {
            return;
        }
        File dir = crashLogger.resourceStorage.dir;
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return;
            }
            File report = new File(dir, System.currentTimeMillis() + ".txt");
            try (PrintStream out = new PrintStream(new FileOutputStream(report), false, "UTF-8")) {
                out.println("thread: " + thread.getName());
                throwable.printStackTrace(out);
            }
            synchronized (crashLogger.sink) {
                crashLogger.sink.reports.add(report.getPath());
            }
        } catch (Exception ignored) {
        }
    }
}
