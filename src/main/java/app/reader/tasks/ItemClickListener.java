package app.reader.tasks;

import android.view.View;

import ru.quavilio.epubreader.activity.MainActivity;

/**
 * Opens the activity's current book at the index fixed at construction, passing true to
 * openBook.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int index;

    public ItemClickListener(MainActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        activity.openBook(activity.detailBook, index, true);
    }
}
