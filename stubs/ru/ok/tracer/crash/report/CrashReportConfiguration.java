// Stand-in for the OK Tracer SDK's CrashReportConfiguration and its Builder: crash reporting is on
// by default.
package ru.ok.tracer.crash.report;

public final class CrashReportConfiguration {
    public final boolean enabled;

    public CrashReportConfiguration(Builder builder) {
        this.enabled = builder.enabled;
    }

    public static final class Builder {
        public boolean enabled = true;
    }
}
