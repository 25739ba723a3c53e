// Stand-in for the OK Tracer SDK's crash hook (renamed in this app's code): writes an uncaught
// exception as a report file, sent on the next start (see ReporterSetup).
package crash;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

public final class CrashListener implements Thread.UncaughtExceptionHandler {
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Pane pane = CrashReporter.pane;
        if (pane == null) {
            return;
        }
        File dir = pane.resourceStorage.dir;
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return;
            }
            File report = new File(dir, System.currentTimeMillis() + ".txt");
            try (PrintStream out = new PrintStream(new FileOutputStream(report), false, "UTF-8")) {
                out.println("thread: " + thread.getName());
                throwable.printStackTrace(out);
            }
            synchronized (pane.sink) {
                pane.sink.reports.add(report.getPath());
            }
        } catch (Exception ignored) {
        }
    }
}
