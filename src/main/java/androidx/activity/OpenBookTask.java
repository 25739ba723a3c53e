/*
 * A Runnable that holds an activity, a book and a detail position, with kind fixed at 0. When run,
 * it closes search, switches the screen to the reader and loads the book at that position.
 */
package androidx.activity;

import ru.quavilio.epubreader.activity.MainActivity;
import ru.quavilio.epubreader.model.BookFile;

/** Opens a book in the reader once the interstitial flow lets it. */
public final class OpenBookTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object value;
    public final int index;

    public OpenBookTask(MainActivity activity, BookFile book, int detailPosition) {
        this.kind = 0;
        this.target = activity;
        this.value = book;
        this.index = detailPosition;
    }

    @Override
    public final void run() {
        // Search is closed and the reader screen shown before the book is loaded into it.
        MainActivity activity = (MainActivity) target;
        activity.closeSearch();
        activity.showScreen(MainActivity.Screen.READER);
        activity.loadBook((BookFile) value, index);
    }
}
