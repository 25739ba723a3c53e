// Stand-in for the OK Tracer SDK's crash-report feature key (renamed in this app's code).
package crash;

import ru.ok.tracer.TracerFeature;

public final class ConfigKeys {
    public static final TracerFeature configKey = new TracerFeature("crash_report");

    private ConfigKeys() {
    }
}
