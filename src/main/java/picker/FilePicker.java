package picker;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.lang.ref.WeakReference;

import app.tasks.DownloadTask;
import app.tasks.FileRequest;
import components.AppComponents;
import executors.ExecutorHolder;
import ru.quavilio.epubreader.App;
import ru.quavilio.epubreader.activity.MainActivity;

/**
 * Opens a file that another app shares by a file uri where it lies, and copies one shared by a
 * content or http uri into the public Downloads folder on the background executor. While the
 * activity is paused (listener null) the events are kept here and replayed by
 * MainActivity.onResume.
 */
public final class FilePicker {
    public MainActivity listener;
    public boolean active;
    public boolean pendingShow;
    public boolean pendingProgress;
    public boolean pendingResult;
    public boolean resultSuccess;
    public String resultPath;
    public int progress;

    public final void open(Activity activity, Uri uri, String mimeType) {
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            finish(uri.getPath(), true);
            return;
        }
        active = true;
        AppComponents components = App.container;
        FileRequest request = new FileRequest(0);
        request.closeable = this;
        request.filter = mimeType;
        request.filterDisabled = new WeakReference<>(activity.getApplicationContext());
        request.host = components;
        request.requestCode = displayName(activity, uri);
        request.uri = uri;
        ((ExecutorHolder) components.executors).executor.execute(new DownloadTask(request, 0));
    }

    /** The copy ended: the path of the copy, or null when it failed. */
    public final void finish(String path, boolean success) {
        active = false;
        if (listener != null) {
            listener.onFileCopied(path, success);
            return;
        }
        pendingResult = true;
        resultPath = path;
        resultSuccess = success;
    }

    private static String displayName(Activity activity, Uri uri) {
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                    return cursor.getString(0);
                }
            } catch (RuntimeException e) {
                // The provider gave no name: the last path segment is used.
            }
        }
        String name = uri.getLastPathSegment();
        return name != null ? new File(name).getName() : "book";
    }

    public static boolean deleteDirectory(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }
}
