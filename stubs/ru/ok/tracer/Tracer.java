// Stand-in for the OK Tracer SDK's core object Tracer: the per-feature configs (none set, so every
// feature uses its defaults) and the state and tags storages that TracerInitializer sets up.
package ru.ok.tracer;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ru.ok.tracer.session.SessionStateStorage;
import ru.ok.tracer.session.TagsStorage;

public final class Tracer {
    public static final Tracer instance = new Tracer();
    private static final Map<TracerFeature, Object> configs = new ConcurrentHashMap<>();
    public static volatile SessionStateStorage stateStorage;
    public static volatile TagsStorage tagsStorage;

    private Tracer() {
    }

    public static Map<TracerFeature, Object> configs() {
        return configs;
    }

    public static synchronized void init(Context context) {
        Context appContext = context.getApplicationContext();
        if (stateStorage == null) {
            stateStorage = new SessionStateStorage(appContext);
        }
        if (tagsStorage == null) {
            tagsStorage = new TagsStorage(appContext);
        }
    }
}
