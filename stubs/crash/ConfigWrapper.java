// Stand-in for the OK Tracer SDK's crash-report configuration (renamed in this app's code).
package crash;

import config.ConfigBuilder;

public final class ConfigWrapper {
    public final boolean enabled;

    public ConfigWrapper(ConfigBuilder builder) {
        this.enabled = builder.enabled;
    }
}
