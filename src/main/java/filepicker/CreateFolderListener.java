/*
 * Positive-button handler of the new-folder dialog. It reads the typed name and tries to create
 * that directory inside the activity's current path. Empty input, an existing entry and a failed
 * mkdir each show a long toast and leave the list unchanged. Only a successful mkdir reloads the
 * file list.
 */
package filepicker;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import io.github.japskiddin.androidfilepicker.ui.FilePickerActivity;

import java.io.File;

import bindings.NewFolderDialogBinding;
import ru.quavilio.epubreader.R;

public final class CreateFolderListener implements DialogInterface.OnClickListener {

    public final FilePickerActivity activity;
    public final NewFolderDialogBinding dialogBinding;

    public CreateFolderListener(
            FilePickerActivity activity,
            NewFolderDialogBinding dialogBinding
    ) {
        this.activity = activity;
        this.dialogBinding = dialogBinding;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        FilePickerActivity currentActivity = activity;
        Editable folderName = ((AppCompatEditText) dialogBinding.input).getText();
        // isEmpty covers both a null Editable and zero length; a name made of spaces passes.
        if (TextUtils.isEmpty(folderName)) {
            Toast.makeText(
                    currentActivity.getApplicationContext(),
                    currentActivity.getString(R.string.afp_error_folder_name),
                    Toast.LENGTH_LONG
            ).show();
            return;
        }
        // The name is used as typed for a child path, so current path /storage/x and name Books
        // give /storage/x/Books.
        File newFolder = new File(currentActivity.currentPath, folderName.toString());
        // exists is also true for a plain file, so a file with that name reports the folder as
        // existing.
        if (newFolder.exists()) {
            Toast.makeText(
                    currentActivity.getApplicationContext(),
                    currentActivity.getString(R.string.afp_error_folder_exists),
                    Toast.LENGTH_LONG
            ).show();
        } else if (newFolder.mkdir()) {
            currentActivity.loadFiles();
        } else {
            Toast.makeText(
                    currentActivity.getApplicationContext(),
                    currentActivity.getString(R.string.afp_error_folder_created),
                    Toast.LENGTH_LONG
            ).show();
        }
    }
}
