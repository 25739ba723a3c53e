// Stand-in for the OK Tracer SDK's session metrics (renamed in this app's code): the start time.
package metrics;

public final class Metrics {
    public final long startedAt = System.currentTimeMillis();
}
