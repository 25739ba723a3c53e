// Stand-in for the OK Tracer SDK's crash-report feature key (renamed in this app's code).
package crash;

import core.ConsumeParams;

public final class ConfigKeys {
    public static final ConsumeParams configKey = new ConsumeParams("crash_report");

    private ConfigKeys() {
    }
}
