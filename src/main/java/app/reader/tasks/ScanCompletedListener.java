/*
 * Receives the media scanner's result for a deleted file. It passes the uri, with the detail and
 * path, to ScanRefreshRunnable on the activity's UI thread, because the scanner callback can
 * arrive on another thread.
 */
package app.reader.tasks;

import android.media.MediaScannerConnection;
import android.net.Uri;

import ru.quavilio.epubreader.activity.MainActivity;
import ru.quavilio.epubreader.model.BookFile;

public final class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {

    public final MainActivity activity;
    public final BookFile.Detail detail;
    public final String path;

    public ScanCompletedListener(MainActivity mainActivity, BookFile.Detail detail, String path) {
        this.activity = mainActivity;
        this.detail = detail;
        this.path = path;
    }

    @Override
    public final void onScanCompleted(String scannedPath, Uri uri) {
        MainActivity mainActivity = this.activity;
        mainActivity.runOnUiThread(new ScanRefreshRunnable(mainActivity, uri, this.detail, this.path));
    }
}
