/*
 * Pairs a main activity with a string tag, both final and set only in the constructor.
 */
package app.reader.tasks;

import ru.quavilio.epubreader.activity.MainActivity;

public final class ActivityTag {
    public final String tag;

    public final MainActivity activity;

    public ActivityTag(MainActivity activity, String tag) {
        this.activity = activity;
        this.tag = tag;
    }
}
