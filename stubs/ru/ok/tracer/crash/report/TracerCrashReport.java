// Stand-in for the OK Tracer SDK's TracerCrashReport object: the crash logger the uncaught-exception
// handler writes through, published by CrashReportInitializer.
package ru.ok.tracer.crash.report;

public final class TracerCrashReport {
    public static final TracerCrashReport instance = new TracerCrashReport();
    public static volatile CrashLoggerInternal crashLoggerInternal;

    private TracerCrashReport() {
    }
}
