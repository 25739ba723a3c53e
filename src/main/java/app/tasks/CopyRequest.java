/*
 * Holds what one book copy needs: components used to reach the main-thread handler, the activity
 * tag (nulled to detach), the source detail, the destination folder and the title.
 */
package app.tasks;

import ru.quavilio.epubreader.model.BookFile;

import app.reader.tasks.ActivityTag;

import components.AppComponents;

public final class CopyRequest {
    public final AppComponents components;
    public ActivityTag activityTag;
    public BookFile.Detail bookDetail;
    public String destDir;
    public String title;

    public CopyRequest(AppComponents appComponents, ActivityTag activityTag) {
        this.components = appComponents;
        this.activityTag = activityTag;
    }
}
