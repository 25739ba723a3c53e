package components;

import android.view.View;

import app.compat.MainThreadPoster;
import app.reader.tasks.CoverLoadCallback;
import executors.ExecutorHolder;
import ru.quavilio.epubreader.activity.MainActivity;
import ru.quavilio.epubreader.model.BookFile;

/**
 * The app's service container: the background executor (executors, also read as service) and the
 * main-thread poster (poster, also read as mainThread and mainThreadPoster) that tasks post their
 * results with. The book lists share a second kind, built with an owner (the sections adapter,
 * also read as target) and a callback to the activity, that turns book taps into screen changes.
 */
public final class AppComponents {
    public final int kind;
    public final Object executors;
    public final Object service;
    public final Object poster;
    public final Object mainThread;
    public final Object mainThreadPoster;
    public final Object owner;
    public final Object target;
    public final Object callback;
    public final boolean flag;

    public AppComponents(int kind) {
        this.kind = kind;
        this.executors = new ExecutorHolder();
        this.service = this.executors;
        this.poster = new MainThreadPoster();
        this.mainThread = this.poster;
        this.mainThreadPoster = this.poster;
        this.owner = null;
        this.target = null;
        this.callback = null;
        this.flag = false;
    }

    public AppComponents(Object owner, Object callback, int kind, boolean flag) {
        this.kind = kind;
        this.owner = owner;
        this.target = owner;
        this.callback = callback;
        this.flag = flag;
        this.executors = null;
        this.service = null;
        this.poster = null;
        this.mainThread = null;
        this.mainThreadPoster = null;
    }

    /**
     * open is true for a tap on the whole item, which opens the book; a tap on the cover or its
     * placeholder shows the book's detail screen.
     */
    public final void onBookClick(BookFile book, boolean open) {
        MainActivity activity = ((CoverLoadCallback) this.callback).activity;
        if (open) {
            activity.openBook(book, 0, false);
        } else {
            activity.showScreen(MainActivity.Screen.BOOK_DETAIL);
            activity.showBookDetail(book);
        }
    }

    public final void onBookMenuClick(BookFile book, View anchor, int position) {
        MainActivity activity = ((CoverLoadCallback) this.callback).activity;
        activity.showBookMenu(book, anchor, position);
    }
}
