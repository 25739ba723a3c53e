/*
 * Reacts to a new preview by having each list adapter mark the book with a given sha1. invoke
 * creates a copy carrying the same scanner and sha1 and runs resume straight away with
 * LazyState.UNIT; resume reaches the adapters through the scanner's dispatcher activity and its
 * pagerAdapter.
 */
package app.download;

import app.result.LazyState;
import app.singleton.CommonUtils;
import kotlin.coroutines.Continuation;
import coroutines.SuspendBlock;
import kotlin.jvm.functions.Function2;
import ru.quavilio.epubreader.activity.MainActivity;
import ru.quavilio.epubreader.adapter.SectionsAdapter;
import kotlinx.coroutines.CoroutineScope;

/**
 * Passes a new preview's sha1 to highlightBySha1 on the books, history and bookmarks adapters.
 */
public final class PreviewCreatedContinuation extends SuspendBlock implements Function2 {
    public final LibraryScanner scanner;
    /**
     * Hash the adapters are asked to highlight; it is passed unchanged to each of them.
     */
    public final String sha1;

    public PreviewCreatedContinuation(LibraryScanner libraryScanner, String sha1, Continuation completion) {
        super(completion);
        this.scanner = libraryScanner;
        this.sha1 = sha1;
    }

    @Override
    public final Continuation create(Continuation completion, Object value) {
        return new PreviewCreatedContinuation(this.scanner, this.sha1, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        PreviewCreatedContinuation previewCreatedContinuation = (PreviewCreatedContinuation) create((Continuation) completion, (CoroutineScope) scope);
        LazyState lazyState = LazyState.UNIT;
        previewCreatedContinuation.resume(lazyState);
        return lazyState;
    }

    @Override
    public final Object resume(Object result) {
        CommonUtils.throwIfFailed(result);
        MainActivity mainActivity = this.scanner.dispatcher.activity;
        // A finishing activity gets no highlight calls, and the block still returns UNIT.
        if (!mainActivity.isFinishing()) {
            SectionsAdapter sectionsAdapter = mainActivity.pagerAdapter;
            String sha1 = this.sha1;
            sectionsAdapter.booksAdapter.highlightBySha1(sha1);
            sectionsAdapter.favoritesAdapter.highlightBySha1(sha1);
            sectionsAdapter.recentAdapter.highlightBySha1(sha1);
        }
        return LazyState.UNIT;
    }
}
