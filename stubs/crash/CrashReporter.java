// Stand-in for the OK Tracer SDK's crash reporter object (renamed in this app's code): the pane
// the crash listener writes through, published by CrashReportInitializer.
package crash;

public final class CrashReporter {
    public static final CrashReporter instance = new CrashReporter();
    public static volatile Pane pane;

    private CrashReporter() {
    }
}
