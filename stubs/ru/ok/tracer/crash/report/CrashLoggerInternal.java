// Stand-in for the OK Tracer SDK's CrashLoggerInternal: what the uncaught-exception handler needs to
// write a report.
package ru.ok.tracer.crash.report;

import crash.ContextStorage;
import crash.InMemorySink;
import crash.ResourceStorage;
import metrics.Metrics;
import ru.ok.tracer.session.SessionStateStorage;
import ru.ok.tracer.session.TagsStorage;

public final class CrashLoggerInternal {
    public final ContextStorage contextStorage;
    public final SessionStateStorage stateStorage;
    public final TagsStorage tagsStorage;
    public final ResourceStorage resourceStorage;
    public final InMemorySink sink;
    public final Metrics metrics;

    public CrashLoggerInternal(ContextStorage contextStorage, SessionStateStorage stateStorage, TagsStorage tagsStorage,
            ResourceStorage resourceStorage, InMemorySink sink, Metrics metrics) {
        this.contextStorage = contextStorage;
        this.stateStorage = stateStorage;
        this.tagsStorage = tagsStorage;
        this.resourceStorage = resourceStorage;
        this.sink = sink;
        this.metrics = metrics;
    }
}
