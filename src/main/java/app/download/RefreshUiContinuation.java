package app.download;

import app.reader.tasks.UiUpdateTask;
import app.result.LazyState;
import app.singleton.FileTypeDetector;
import callbacks.Resumable;
import coroutines.SuspendBlock;
import functions.BinaryFunction;
import ru.quavilio.epubreader.activity.MainActivity;
import scopes.TaskScope;

/**
 * Asks the activity to run a UiUpdateTask on the main thread unless it is finishing.
 */
public final class RefreshUiContinuation extends SuspendBlock implements BinaryFunction {
    public final LibraryScanner scanner;

    public RefreshUiContinuation(LibraryScanner libraryScanner, Resumable completion) {
        super(completion);
        this.scanner = libraryScanner;
    }

    @Override
    public final Resumable create(Resumable completion, Object value) {
        return new RefreshUiContinuation(this.scanner, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        RefreshUiContinuation refreshUiContinuation = (RefreshUiContinuation) create((Resumable) completion, (TaskScope) scope);
        LazyState lazyState = LazyState.UNIT;
        refreshUiContinuation.resume(lazyState);
        return lazyState;
    }

    @Override
    public final Object resume(Object result) {
        FileTypeDetector.throwIfFailed(result);
        MainActivity mainActivity = this.scanner.dispatcher.activity;
        if (!mainActivity.isFinishing()) {
            int initialScreen = MainActivity.INITIAL_SCREEN;
            // runOnUiThread runs the task at once when already on the UI thread and posts it
            // otherwise, so this works from any thread.
            mainActivity.runOnUiThread(new UiUpdateTask(mainActivity, 2));
        }
        return LazyState.UNIT;
    }
}
