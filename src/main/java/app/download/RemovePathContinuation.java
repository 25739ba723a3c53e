package app.download;

import app.result.LazyState;
import app.singleton.FileTypeDetector;
import kotlin.coroutines.Continuation;
import coroutines.SuspendBlock;
import kotlin.jvm.functions.Function2;
import ru.quavilio.epubreader.activity.MainActivity;
import ru.quavilio.epubreader.adapter.SectionsAdapter;
import kotlinx.coroutines.CoroutineScope;

/**
 * Passes one path string to highlightBySha1 on the books, history and bookmarks adapters.
 */
public final class RemovePathContinuation extends SuspendBlock implements Function2 {
    public final LibraryScanner scanner;
    public final String $path;

    public RemovePathContinuation(LibraryScanner libraryScanner, String path, Continuation completion) {
        super(completion);
        this.scanner = libraryScanner;
        this.$path = path;
    }

    @Override
    public final Continuation create(Continuation completion, Object value) {
        return new RemovePathContinuation(this.scanner, this.$path, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Runs the body at once with UNIT; nothing here suspends.
        RemovePathContinuation removePathContinuation = (RemovePathContinuation) create((Continuation) completion, (CoroutineScope) scope);
        LazyState lazyState = LazyState.UNIT;
        removePathContinuation.resume(lazyState);
        return lazyState;
    }

    @Override
    public final Object resume(Object result) {
        FileTypeDetector.throwIfFailed(result);
        MainActivity mainActivity = this.scanner.dispatcher.activity;
        // Skipped while the activity is finishing; the highlight request is then dropped and not
        // retried here.
        if (!mainActivity.isFinishing()) {
            SectionsAdapter sectionsAdapter = mainActivity.pagerAdapter;
            String str = this.$path;
            // All three adapters get the same string in a fixed order: books, history, bookmarks.
            sectionsAdapter.booksAdapter.highlightBySha1(str);
            sectionsAdapter.historyAdapter.highlightBySha1(str);
            sectionsAdapter.bookmarksAdapter.highlightBySha1(str);
        }
        return LazyState.UNIT;
    }
}
