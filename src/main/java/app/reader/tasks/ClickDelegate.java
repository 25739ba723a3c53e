/*
 * Click listener that hands every click, together with a MultiTask built around itself, to the
 * TouchHolder obtained from the activity's application context. The constructor picks the task
 * code: kind 1 builds MultiTask(22), and any other kind builds MultiTask(21). Both onClick
 * branches do the same dispatch, so kind only matters at construction.
 */
package app.reader.tasks;

import android.view.View;

import app.tasks.MultiTask;
import app.download.TouchHolder;
import ru.quavilio.epubreader.activity.MainActivity;

public final class ClickDelegate implements View.OnClickListener {
    public final int kind;

    public final Runnable action;

    public final MainActivity activity;

    public ClickDelegate(MainActivity activity, int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                this.activity = activity;
                this.action = new MultiTask(22, this);
                break;
            default:
                this.activity = activity;
                this.action = new MultiTask(21, this);
                break;
        }
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                // The cast holds because the constructor always stores a MultiTask in action.
                TouchHolder.get(activity.getApplicationContext()).dispatch(view, (MultiTask) action);
                break;
            default:
                TouchHolder.get(activity.getApplicationContext()).dispatch(view, (MultiTask) action);
                break;
        }
    }

}
