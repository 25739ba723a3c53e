// Stand-in for the OK Tracer SDK's crash-report state (renamed in this app's code): what a crash
// listener needs to write a report.
package crash;

import metrics.Metrics;
import storage.StateStorage;
import storage.TraceSession;

public final class Pane {
    public final ContextStorage contextStorage;
    public final StateStorage stateStorage;
    public final TraceSession tagsStorage;
    public final ResourceStorage resourceStorage;
    public final InMemorySink sink;
    public final Metrics metrics;

    public Pane(ContextStorage contextStorage, StateStorage stateStorage, TraceSession tagsStorage,
            ResourceStorage resourceStorage, InMemorySink sink, Metrics metrics) {
        this.contextStorage = contextStorage;
        this.stateStorage = stateStorage;
        this.tagsStorage = tagsStorage;
        this.resourceStorage = resourceStorage;
        this.sink = sink;
        this.metrics = metrics;
    }
}
