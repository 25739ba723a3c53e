// Stand-in for the OK Tracer SDK's core object (renamed in this app's code): the per-feature
// configs (none set, so every feature uses its defaults) and the state and tags storages that
// TracerInitializer sets up.
package core;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import storage.StateStorage;
import storage.TraceSession;

public final class Analytics {
    public static final Analytics instance = new Analytics();
    private static final Map<ConsumeParams, Object> configs = new ConcurrentHashMap<>();
    public static volatile StateStorage stateStorage;
    public static volatile TraceSession tagsStorage;

    private Analytics() {
    }

    public static Map<ConsumeParams, Object> configs() {
        return configs;
    }

    public static synchronized void init(Context context) {
        Context appContext = context.getApplicationContext();
        if (stateStorage == null) {
            stateStorage = new StateStorage(appContext);
        }
        if (tagsStorage == null) {
            tagsStorage = new TraceSession(appContext);
        }
    }
}
