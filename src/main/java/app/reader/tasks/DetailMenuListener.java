/*
 * Handles one item of a book detail's popup menu, picked by mode. Mode 0 stores the detail and its
 * path on the activity and opens a folder picker. Mode 1 shows a rename dialog, and any other
 * value shows a delete confirmation. The rename and delete dialogs are built on the activity's
 * dialog host after its current dialog is dismissed. Their confirm buttons pass the detail and
 * path on to RenameFileListener or FileActionListener, which do the work.
 */
package app.reader.tasks;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.internal.play_billing.AppHelpers;

import java.io.File;

import alert.AlertParams;
import app.download.RenameFileListener;
import app.download.DialogClickListener;
import app.download.DialogHost;
import binding.RenameDialogBinding;
import dialog.DialogBuilder;
import fileutil.FileHelpers;
import ru.quavilio.epubreader.R;
import ru.quavilio.epubreader.activity.MainActivity;
import ru.quavilio.epubreader.model.BookFile;

public final class DetailMenuListener implements View.OnClickListener {

    public final int mode;
    public final MainActivity activity;
    public final PopupWindow window;
    public final String path;
    public final BookFile.Detail detail;

    public DetailMenuListener(MainActivity mainActivity, PopupWindow popupWindow, String path, BookFile.Detail detail, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
        this.window = popupWindow;
        this.path = path;
        this.detail = detail;
    }

    /**
     * Always uses mode 0. The detail comes before the path here, the reverse of the other
     * constructor.
     */
    public DetailMenuListener(MainActivity mainActivity, PopupWindow popupWindow, BookFile.Detail detail, String path) {
        this.mode = 0;
        this.activity = mainActivity;
        this.window = popupWindow;
        this.detail = detail;
        this.path = path;
    }

    @Override
    public final void onClick(View view) {
        String path = this.path;
        BookFile.Detail detail = this.detail;
        PopupWindow popupWindow = this.window;
        MainActivity mainActivity = this.activity;
        switch (this.mode) {
            case 0:
                // getClass() throws NullPointerException for a null activity, so that case fails
                // before the popup is touched.
                mainActivity.getClass();
                popupWindow.dismiss();
                // Both fields are written before the picker is launched with request code 104, and
                // they stay on the activity after this listener is gone.
                mainActivity.extractDetail = detail;
                mainActivity.extractKey = path;
                AppHelpers.pickFolder(mainActivity, 104);
                return;
            case 1:
                mainActivity.getClass();
                popupWindow.dismiss();
                DialogHost dialogHost = mainActivity.dialogHost;
                dialogHost.dismiss();
                MainActivity activity = dialogHost.activity;
                View inflate = LayoutInflater.from(activity).inflate(R.layout.rename_dialog, null, false);
                // Same pattern as the other dialogs: missingId names the first view that was not
                // found.
                int missingId = R.id.new_file_name_edit_text;
                EditText editText = (EditText) AppHelpers.findChildViewById(inflate, R.id.new_file_name_edit_text);
                if (editText != null) {
                    missingId = R.id.rename_dialog_cancel;
                    TextView textView = (TextView) AppHelpers.findChildViewById(inflate, R.id.rename_dialog_cancel);
                    if (textView != null) {
                        missingId = R.id.dialog_ok;
                        TextView textView2 = (TextView) AppHelpers.findChildViewById(inflate, R.id.dialog_ok);
                        if (textView2 != null) {
                            RenameDialogBinding renameDialogBinding = new RenameDialogBinding((LinearLayout) inflate, editText, textView, textView2);
                            DialogBuilder dialogBuilder = new DialogBuilder(activity);
                            ((AlertParams) dialogBuilder.params).view = (LinearLayout) inflate;
                            // this.detail here is the same object as the local detail.
                            String filepath = this.detail.getFilepath();
                            File file = new File(filepath);
                            String name = file.getName();
                            String extensionOf = FileHelpers.extensionOf(filepath);
                            // The name field shows the file name without its extension
                            if (!TextUtils.isEmpty(extensionOf)) {
                                // The name is cut at the last occurrence of the extension string.
                                // With an empty extension the whole name, dots included, is kept.
                                name = name.substring(0, name.lastIndexOf(extensionOf));
                            }
                            editText.setText(name);
                            // The parent directory is everything before the last '/', so
                            // "/books/a.epub" gives "/books". A path with no '/' makes lastIndexOf
                            // return -1, and substring then throws.
                            String substring = filepath.substring(0, filepath.lastIndexOf("/"));
                            textView.setOnClickListener(new DialogClickListener(dialogHost, 3));
                            // RenameFileListener gets the binding to read the edited name from,
                            // plus the parent directory, extension, original File, detail and
                            // path.
                            textView2.setOnClickListener(new RenameFileListener(dialogHost, renameDialogBinding, substring, extensionOf, file, detail, this.path));
                            dialogHost.show(dialogBuilder);
                            return;
                        }
                    }
                }
                // Reached only when one of the three lookups returned null.
                throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(missingId)));
            default:
                mainActivity.getClass();
                popupWindow.dismiss();
                DialogHost dialogHost2 = mainActivity.dialogHost;
                dialogHost2.dismiss();
                MainActivity activity2 = dialogHost2.activity;
                View inflate2 = LayoutInflater.from(activity2).inflate(R.layout.delete_dialog, null, false);
                int missingId2 = R.id.delete_dialog_cancel;
                TextView textView3 = (TextView) AppHelpers.findChildViewById(inflate2, R.id.delete_dialog_cancel);
                if (textView3 != null) {
                    missingId2 = R.id.delete_dialog_confirm;
                    TextView textView4 = (TextView) AppHelpers.findChildViewById(inflate2, R.id.delete_dialog_confirm);
                    if (textView4 != null) {
                        DialogBuilder dialogBuilder2 = new DialogBuilder(activity2);
                        ((AlertParams) dialogBuilder2.params).view = (LinearLayout) inflate2;
                        textView3.setOnClickListener(new DialogClickListener(dialogHost2, 4));
                        // Confirming runs a FileActionListener in mode 1, which takes its delete
                        // branch with the host as owner and the path as extra.
                        textView4.setOnClickListener(new FileActionListener(dialogHost2, this.path, this.detail, 1));
                        dialogHost2.show(dialogBuilder2);
                        return;
                    }
                }
                throw new NullPointerException("Missing required view with ID: ".concat(inflate2.getResources().getResourceName(missingId2)));
        }
    }
}
