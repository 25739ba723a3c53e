package core;

import components.AppComponents;

/**
 * One background request: the service container it runs with, the path it works on and the
 * callback that receives the result. Clearing callback detaches a request that is still running.
 */
public final class ActivityTaskData {
    public final int kind;
    public final Object components;
    public Object callback;
    public Object path;

    public ActivityTaskData(AppComponents components) {
        this.kind = 0;
        this.components = components;
    }

    public ActivityTaskData(AppComponents components, Object callback) {
        this.kind = 0;
        this.components = components;
        this.callback = callback;
    }

    public ActivityTaskData(int kind, AppComponents components, Object callback) {
        this.kind = kind;
        this.components = components;
        this.callback = callback;
    }
}
