// Stand-in for the japskiddin DebugLogger library's log store (renamed in this app's code; the
// library is not served): the app's log lines, kept while LogSettings is enabled, and the panels
// showing them.
package logs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import logging.LogSettings;

public final class LogRepository {
    private static final LogRepository instance = new LogRepository();

    /** Guarded by itself. */
    public final List<String> logs = new ArrayList<>();
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();

    private LogRepository() {
    }

    public static LogRepository getInstance() {
        return instance;
    }

    public void log(String tag, String message) {
        if (!LogSettings.holder.get().enabled.get()) {
            return;
        }
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date());
        synchronized (logs) {
            logs.add(time + " " + tag + ": " + message);
        }
        for (Runnable listener : listeners) {
            listener.run();
        }
    }

    public List<String> snapshot() {
        synchronized (logs) {
            return new ArrayList<>(logs);
        }
    }

    public void addListener(Runnable listener) {
        listeners.add(listener);
    }

    public void removeListener(Runnable listener) {
        listeners.remove(listener);
    }
}
