/*
 * Publishes one scanned file's metadata to the main activity's BooksViewModel. invoke copies this
 * block through create, keeping the same scanner and meta, then runs resume at once with
 * LazyState.UNIT. resume passes the ScannedMeta to addMeta for indexes 0, 1 and 2, unless the
 * activity is finishing.
 */
package app.download;

import app.reader.tasks.ViewResetCallback;
import app.result.LazyState;
import app.singleton.CommonUtils;
import kotlin.coroutines.Continuation;
import coroutines.SuspendBlock;
import kotlin.jvm.functions.Function2;
import ru.quavilio.epubreader.activity.BooksViewModel;
import ru.quavilio.epubreader.activity.MainActivity;
import kotlinx.coroutines.CoroutineScope;

public final class MetaPublishContinuation extends SuspendBlock implements Function2 {
    public final LibraryScanner scanner;
    /**
     * The same ScannedMeta reference is handed to all three addMeta calls.
     */
    public final ScannedMeta meta;

    public MetaPublishContinuation(LibraryScanner libraryScanner, ScannedMeta scannedMeta, Continuation completion) {
        super(completion);
        this.scanner = libraryScanner;
        this.meta = scannedMeta;
    }

    @Override
    public final Continuation create(Continuation completion, Object value) {
        return new MetaPublishContinuation(this.scanner, this.meta, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        MetaPublishContinuation metaPublishContinuation = (MetaPublishContinuation) create((Continuation) completion, (CoroutineScope) scope);
        LazyState lazyState = LazyState.UNIT;
        metaPublishContinuation.resume(lazyState);
        return lazyState;
    }

    @Override
    public final Object resume(Object result) {
        CommonUtils.throwIfFailed(result);
        ViewResetCallback viewResetCallback = this.scanner.dispatcher;
        MainActivity mainActivity = viewResetCallback.activity;
        // When the activity is finishing the metadata is dropped: nothing is queued for later, and
        // UNIT is still returned.
        if (!mainActivity.isFinishing()) {
            BooksViewModel booksViewModel = mainActivity.booksViewModel;
            ScannedMeta scannedMeta = this.meta;
            booksViewModel.addMeta(0, scannedMeta);
            booksViewModel.addMeta(1, scannedMeta);
            booksViewModel.addMeta(2, scannedMeta);
        }
        return LazyState.UNIT;
    }
}
