package app.tasks;

import components.AppComponents;

/**
 * One cover-load request: the book's sha1 and the wanted size, the service container it runs
 * with, and the callback that gets the bitmap. Clearing callback detaches a running request.
 */
public final class CoverLoadRequest {
    public final AppComponents components;
    public Object callback;
    public Object content;
    public String sha1;
    public int width;
    public int height;

    public CoverLoadRequest(AppComponents components, Object callback) {
        this.components = components;
        this.callback = callback;
    }
}
