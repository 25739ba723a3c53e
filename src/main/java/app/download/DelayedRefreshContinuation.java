/*
 * Schedules a delayed view reset on the main activity: resume, reached at once through invoke with
 * LazyState.UNIT, posts MultiTask(20, dispatcher) on a new Handler to run 100 ms later.
 */
package app.download;

import android.os.Handler;

import app.reader.tasks.ViewResetCallback;
import app.result.LazyState;
import app.singleton.CommonUtils;
import app.tasks.MultiTask;
import kotlin.coroutines.Continuation;
import coroutines.SuspendBlock;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class DelayedRefreshContinuation extends SuspendBlock implements Function2 {
    public final LibraryScanner scanner;

    public DelayedRefreshContinuation(LibraryScanner libraryScanner, Continuation completion) {
        super(completion);
        this.scanner = libraryScanner;
    }

    @Override
    public final Continuation create(Continuation completion, Object value) {
        return new DelayedRefreshContinuation(this.scanner, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        DelayedRefreshContinuation delayedRefreshContinuation = (DelayedRefreshContinuation) create((Continuation) completion, (CoroutineScope) scope);
        LazyState lazyState = LazyState.UNIT;
        delayedRefreshContinuation.resume(lazyState);
        return lazyState;
    }

    @Override
    public final Object resume(Object result) {
        CommonUtils.throwIfFailed(result);
        ViewResetCallback viewResetCallback = this.scanner.dispatcher;
        // Nothing is posted if the activity is already finishing; the check is made only at post
        // time, not when the task runs 100 ms later.
        if (!viewResetCallback.activity.isFinishing()) {
            // A Handler built with no Looper argument binds to the calling thread's Looper, so
            // this must run on a thread that has one, such as the main thread.
            new Handler().postDelayed(new MultiTask(20, viewResetCallback), 100L);
        }
        return LazyState.UNIT;
    }
}
