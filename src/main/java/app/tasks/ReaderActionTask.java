package app.tasks;

import android.widget.Toast;

import app.compat.MainThreadPoster;
import app.download.ScannedFile;
import app.singleton.CommonUtils;
import app.reader.tasks.CoverLoadCallback;

import com.google.android.gms.internal.ads.StringHelpers;

import core.ActivityTaskData;
import components.AppComponents;
import ru.quavilio.epubreader.R;
import text.TextHelper;

import ru.quavilio.epubreader.activity.MainActivity;

/** Checks a file path in the background and reports the result to the activity. */
public final class ReaderActionTask implements Runnable {
    public final int kind;
    public final ActivityTaskData request;

    public ReaderActionTask(ActivityTaskData request, int kind) {
        this.kind = kind;
        this.request = request;
    }

    /**
     * Kind 3, always posted last by the worker. It drops the activity's bookCheckTask and clears
     * its callback first, then hides loading. Nothing is done once the activity is finishing.
     */
    private void runDefault() {
        CoverLoadCallback callback = (CoverLoadCallback) this.request.callback;
        if (callback != null) {
            MainActivity activity = callback.activity;
            if (!activity.isFinishing()) {
                ActivityTaskData filePathLoader = activity.bookCheckTask;
                if (filePathLoader != null) {
                    filePathLoader.callback = null;
                    activity.bookCheckTask = null;
                }
                activity.hideLoading();
            }
        }
    }

    /**
     * Kind 2 is posted only when the path is empty or no file type is detected. It passes a string
     * resource id to StringHelpers.showToast.
     */
    private void runNotOpened() {
        CoverLoadCallback callback = (CoverLoadCallback) this.request.callback;
        if (callback != null) {
            MainActivity activity = callback.activity;
            if (!activity.isFinishing()) {
                StringHelpers.showToast(activity, R.string.message_file_not_opened, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Kind 1 is posted before any work starts, so the progress bar shows first.
     */
    private void runMainThread() {
        CoverLoadCallback callback = (CoverLoadCallback) this.request.callback;
        if (callback != null) {
            MainActivity activity = callback.activity;
            if (!activity.isFinishing()) {
                activity.showLoading();
            }
        }
    }

    /**
     * Runs off the main thread. Posts go to one handler in this order: kind 1, then the UiTask 3
     * result or kind 2, then kind 3.
     */
    private void runWorker() {
        ReaderActionTask startTask = new ReaderActionTask(this.request, 1);
        AppComponents components = (AppComponents) this.request.components;
        ((MainThreadPoster) components.poster).handler.post(startTask);
        ScannedFile scanFileResult;
        String path = (String) this.request.path;
        // A null path is treated as empty, so the isEmpty check covers both.
        if (path == null) {
            path = "";
        }
        if (TextHelper.isEmpty(path)) {
            scanFileResult = null;
        } else {
            String detectedExtension = CommonUtils.sha1Of(path);
            // A null extension means the type was not recognized, and no result is built.
            if (detectedExtension != null) {
                scanFileResult = new ScannedFile(detectedExtension, path);
            } else {
                scanFileResult = null;
            }
        }
        MainThreadPoster poster = (MainThreadPoster) components.poster;
        if (scanFileResult != null) {
            ActivityTaskData request = this.request;
            UiTask task = new UiTask(3, request, scanFileResult);
            poster.handler.post(task);
        } else {
            ReaderActionTask failTask = new ReaderActionTask(this.request, 2);
            poster.handler.post(failTask);
        }
        // Posted on every path, so loading is always cleared after success or failure.
        ReaderActionTask finalTask = new ReaderActionTask(this.request, 3);
        poster.handler.post(finalTask);
    }

    /* Kind 0 does the work and posts the other kinds to the main thread poster. */
    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                runWorker();
                return;
            case 1:
                runMainThread();
                return;
            case 2:
                runNotOpened();
                return;
            default:
                runDefault();
                return;
        }
    }
}
