/*
 * Copies the book at the request's path into a "shared" folder in the app cache and turns the copy
 * into a content URI through FileProvider. Kind 0 runs off the main thread and posts to the
 * main-thread poster, in order: kind 1 to show loading, then either a UiTask of kind 5 carrying
 * the URI or kind 2 with a failure toast, and finally kind 3. The main-thread kinds reach the
 * activity through the ViewResetCallback in the request and do nothing once that callback is null.
 */
package app.tasks;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.gms.internal.ads.StringHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import app.compat.MainThreadPoster;
import app.reader.tasks.ViewResetCallback;
import ru.quavilio.epubreader.App;
import ru.quavilio.epubreader.R;
import ru.quavilio.epubreader.activity.MainActivity;
import core.ActivityTaskData;
import components.AppComponents;

/** Copies a book into the shared cache folder and hands out its content URI. */
/* 將電子書複製到 shared 快取資料夾並取得其 content URI */
public final class ShareFileTask implements Runnable {
    /**
     * Chooses the branch in run; any value other than 0, 1 or 2 goes to runDefault.
     */
    public final int kind;
    public final ActivityTaskData state;

    public ShareFileTask(ActivityTaskData state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    /**
     * Kind 3, posted last in every case. Hides loading and drops the activity's shareTask and its
     * callback.
     */
    private void runDefault() {
        ViewResetCallback viewResetCallback = (ViewResetCallback) this.state.callback;
        if (viewResetCallback != null) {
            MainActivity activity = viewResetCallback.activity;
            activity.hideLoading();
            ActivityTaskData bookLoader = activity.shareTask;
            if (bookLoader != null) {
                // After this the request no longer reaches the activity, since every kind returns
                // early on a null callback.
                bookLoader.callback = null;
                activity.shareTask = null;
            }
        }
    }

    /**
     * Kind 2: no URI was made, because the path was null, the folder could not be created or the
     * copy threw an IOException.
     */
    private void runFailed() {
        ViewResetCallback viewResetCallback = (ViewResetCallback) this.state.callback;
        if (viewResetCallback != null) {
            StringHelpers.showToast(viewResetCallback.activity, R.string.message_share_failed, Toast.LENGTH_LONG);
        }
    }

    private void runSetProgressBarIndeterminate() {
        ViewResetCallback viewResetCallback = (ViewResetCallback) this.state.callback;
        if (viewResetCallback != null) {
            viewResetCallback.activity.showLoading();
        }
    }

    private void runStart() {
        ShareFileTask startTask = new ShareFileTask(this.state, 1);
        AppComponents components = (AppComponents) this.state.components;
        ((MainThreadPoster) components.poster).handler.post(startTask);
        Uri uri = null;
        // A null path skips all file work and leads straight to kind 2.
        if ((String) this.state.path != null) {
            Context context = App.instance.getApplicationContext();
            File sourceFile = new File((String) this.state.path);
            File sharedCacheDir = new File(context.getCacheDir(), "shared");
            if (sharedCacheDir.exists() || sharedCacheDir.mkdirs()) {
                // The copy keeps the source's file name, so sharing another book with the same
                // name overwrites the earlier copy.
                File destinationFile = new File(sharedCacheDir, new File((String) this.state.path).getName());
                try {
                    try (FileInputStream fis = new FileInputStream(sourceFile);
                         FileOutputStream fos = new FileOutputStream(destinationFile)) {
                        byte[] buffer = new byte[1024];
                        int bytesRead;
                        while ((bytesRead = fis.read(buffer)) != -1) {
                            fos.write(buffer, 0, bytesRead);
                        }
                    }
                    // Reached only after both streams are closed, so the URI points at a complete
                    // copy. The authority must match the provider the app declares.
                    uri = FileProvider.getUriForFile(context, "ru.quavilio.epubreader.provider", destinationFile);
                } catch (IOException ignored) {
                }
            }
        }
        MainThreadPoster poster = (MainThreadPoster) components.poster;
        if (uri != null) {
            UiTask shareTask = new UiTask(5, this.state, uri);
            poster.handler.post(shareTask);
        } else {
            ShareFileTask failTask = new ShareFileTask(this.state, 2);
            poster.handler.post(failTask);
        }
        // Posted whatever the outcome, so loading is always hidden and the activity's shareTask
        // released.
        ShareFileTask finishTask = new ShareFileTask(this.state, 3);
        poster.handler.post(finishTask);
    }

    /* Kind 0 copies the file and posts the other kinds to the main thread poster. */
    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                runStart();
                return;
            case 1:
                runSetProgressBarIndeterminate();
                return;
            case 2:
                runFailed();
                return;
            default:
                runDefault();
                return;
        }
    }
}
