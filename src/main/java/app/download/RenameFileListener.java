/*
 * Handles the OK tap of the rename dialog: it reads the typed name, closes the dialog and renames
 * the file inside parentDir. On success it swaps the book's old detail for one carrying the new
 * path in the view model's three lists and asks for a widget update. When the activity has a
 * detail book set, it updates that book too and refills its detail view. Finally it asks the media
 * scanner to rescan both the old and the new path.
 */
package app.download;

import android.media.MediaScannerConnection;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.internal.ads.StringHelpers;
import com.google.android.gms.internal.play_billing.AppHelpers;

import java.io.File;

import binding.RenameDialogBinding;
import ru.quavilio.epubreader.R;
import ru.quavilio.epubreader.activity.BooksViewModel;
import ru.quavilio.epubreader.activity.MainActivity;
import ru.quavilio.epubreader.model.BookFile;

/**
 * OK of the rename dialog: renames the file inside its folder to the typed name plus the old
 * extension, then moves the book's detail to the new path in the three lists.
 */
public final class RenameFileListener implements View.OnClickListener {
    public final DialogHost host;
    public final RenameDialogBinding binding;
    public final String parentDir;
    public final String extension;
    public final File file;
    public final BookFile.Detail detail;
    /**
     * Key under which the view model finds the book whose detail is replaced.
     */
    public final String sha1;

    public RenameFileListener(DialogHost host, RenameDialogBinding binding, String parentDir, String extension, File file, BookFile.Detail detail, String sha1) {
        this.host = host;
        this.binding = binding;
        this.parentDir = parentDir;
        this.extension = extension;
        this.file = file;
        this.detail = detail;
        this.sha1 = sha1;
    }

    @Override
    public final void onClick(View view) {
        String name = this.binding.nameInput.getText().toString().trim();
        // An empty name leaves the dialog open.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        MainActivity activity = this.host.activity;
        this.host.dismiss();
        // The old extension is appended as stored, so typing "Novel" with extension ".epub" gives
        // parentDir/Novel.epub; a null extension adds nothing.
        File target = new File(this.parentDir, name + (this.extension != null ? this.extension : ""));
        // An unchanged name renames nothing and leaves the lists as they are.
        if (target.equals(this.file)) {
            return;
        }
        // An existing target is never overwritten; both this case and a failed renameTo end with
        // an error toast after the dialog has already closed.
        if (target.exists() || !this.file.renameTo(target)) {
            StringHelpers.showToast(activity, R.string.file_io_error, Toast.LENGTH_LONG);
            return;
        }
        BookFile.Detail renamed = new BookFile.Detail(target.getAbsolutePath(), this.detail);
        BooksViewModel booksViewModel = activity.booksViewModel;
        booksViewModel.updateDetail(0, this.sha1, this.detail, renamed);
        booksViewModel.updateDetail(1, this.sha1, this.detail, renamed);
        booksViewModel.updateDetail(2, this.sha1, this.detail, renamed);
        AppHelpers.updateWidgets();
        BookFile book = activity.detailBook;
        if (book != null) {
            book.updateDetail(this.detail, renamed);
            activity.fillBookDetail();
        }
        MediaScannerConnection.scanFile(activity.getApplicationContext(), new String[]{this.file.getAbsolutePath(), target.getAbsolutePath()}, null, null);
    }
}
