// Stand-in for the OK Tracer SDK's TagsStorage: custom tags attached to reports, and the state of
// their file under cacheDir/tracer.
package ru.ok.tracer.session;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public final class TagsStorage {
    public final Context context;
    private final Map<String, String> tags = new LinkedHashMap<>();
    private volatile int state;

    public TagsStorage(Context context) {
        this.context = context;
    }

    public void setState(int state) {
        this.state = state;
    }

    public synchronized Map<String, String> getTags() {
        return new LinkedHashMap<>(tags);
    }
}
