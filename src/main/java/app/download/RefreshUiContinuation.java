/*
 * Asks the main activity to run a UiUpdateTask built with the activity and the value 2 on its UI
 * thread. invoke makes a fresh copy through create and at once calls resume with LazyState.UNIT,
 * which checks for a failed result and then posts the task unless the activity is finishing.
 */
package app.download;

import app.reader.tasks.UiUpdateTask;
import app.result.LazyState;
import app.singleton.CommonUtils;
import kotlin.coroutines.Continuation;
import coroutines.SuspendBlock;
import kotlin.jvm.functions.Function2;
import ru.quavilio.epubreader.activity.MainActivity;
import kotlinx.coroutines.CoroutineScope;

public final class RefreshUiContinuation extends SuspendBlock implements Function2 {
    public final LibraryScanner scanner;

    public RefreshUiContinuation(LibraryScanner libraryScanner, Continuation completion) {
        super(completion);
        this.scanner = libraryScanner;
    }

    @Override
    public final Continuation create(Continuation completion, Object value) {
        return new RefreshUiContinuation(this.scanner, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        RefreshUiContinuation refreshUiContinuation = (RefreshUiContinuation) create((Continuation) completion, (CoroutineScope) scope);
        LazyState lazyState = LazyState.UNIT;
        refreshUiContinuation.resume(lazyState);
        return lazyState;
    }

    @Override
    public final Object resume(Object result) {
        CommonUtils.throwIfFailed(result);
        MainActivity mainActivity = this.scanner.dispatcher.activity;
        if (!mainActivity.isFinishing()) {
            // runOnUiThread runs the task at once when already on the UI thread and otherwise
            // queues it there, so this block can be resumed from any thread.
            mainActivity.runOnUiThread(new UiUpdateTask(mainActivity, 2));
        }
        return LazyState.UNIT;
    }
}
