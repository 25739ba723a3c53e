/*
 * Updates the UI after a file's media scan. When the scan yields no uri, the detail is dropped
 * from the open book and from lists 0, 1 and 2 of the view model, and widgets are refreshed.
 * Otherwise a file error toast is shown.
 */
package app.reader.tasks;

import android.net.Uri;
import android.widget.Toast;

import com.google.android.gms.internal.ads.StringHelpers;
import com.google.android.gms.internal.play_billing.AppHelpers;

import ru.quavilio.epubreader.R;
import ru.quavilio.epubreader.activity.BooksViewModel;
import ru.quavilio.epubreader.activity.MainActivity;
import ru.quavilio.epubreader.model.BookFile;

public final class ScanRefreshRunnable implements Runnable {

    public final MainActivity activity;
    public final Uri uri;
    public final BookFile.Detail detail;
    public final String path;

    public ScanRefreshRunnable(MainActivity mainActivity, Uri uri, BookFile.Detail detail, String path) {
        this.activity = mainActivity;
        this.uri = uri;
        this.detail = detail;
        this.path = path;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        // Skipped once the activity's binding is null or the activity is finishing, since its
        // views may no longer be usable.
        if (mainActivity.binding == null || mainActivity.isFinishing()) {
            return;
        }
        // A null uri means the scanned file no longer exists
        if (this.uri == null) {
            BookFile bookFile = mainActivity.detailBook;
            BookFile.Detail detail = this.detail;
            if (bookFile != null) {
                bookFile.removeDetail(detail);
                // If that was the book's last detail, the detail view is cleared and the main or
                // permission screen is shown. Otherwise the detail view is filled again with the
                // remaining details.
                if (mainActivity.detailBook.isEmptyDetails()) {
                    mainActivity.clearBookDetail();
                    mainActivity.showMainOrPermission();
                } else {
                    mainActivity.fillBookDetail();
                }
            }
            BooksViewModel booksViewModel = mainActivity.booksViewModel;
            String path = this.path;
            // Removal runs for lists 0, 1 and 2 even when no book detail is open.
            booksViewModel.removeDetail(0, path, detail);
            booksViewModel.removeDetail(1, path, detail);
            booksViewModel.removeDetail(2, path, detail);
            AppHelpers.updateWidgets();
            return;
        }
        StringHelpers.showToast(mainActivity, R.string.file_io_error, Toast.LENGTH_LONG);
    }
}
