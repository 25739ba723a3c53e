// Stand-in for the OK Tracer SDK's crash-report configuration builder (renamed in this app's
// code): crash reporting is on by default.
package config;

public final class ConfigBuilder {
    public boolean enabled = true;
}
