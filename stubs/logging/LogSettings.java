// Stand-in for the japskiddin DebugLogger library's settings (renamed in this app's code; the
// library is not served): whether the app's log lines are collected for the logger panel.
package logging;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

public final class LogSettings {
    private static final LogSettings instance = new LogSettings();
    public static final Supplier<LogSettings> holder = () -> instance;
    public static final Supplier<LogSettings> provider = holder;

    public final AtomicBoolean enabled = new AtomicBoolean(false);

    private LogSettings() {
    }
}
