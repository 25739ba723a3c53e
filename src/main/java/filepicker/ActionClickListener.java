/*
 * Drives the file picker's buttons by acting directly on a FilePickerActivity. The create branch
 * inflates the new-folder layout and wraps its input in a NewFolderDialogBinding. It passes that
 * binding to a CreateFolderListener, which becomes the dialog's positive action;
 * DismissClickListener is the negative one. The result branches finish the activity, either with
 * RESULT_OK and the current path or with RESULT_CANCELED. The roots branch switches the activity
 * into rootMode and reloads the header and the list.
 */
package filepicker;

import dialog.DialogBuilder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.gms.internal.play_billing.AppHelpers;

import alert.AlertParams;

import io.github.japskiddin.androidfilepicker.R;
import io.github.japskiddin.androidfilepicker.ui.FilePickerActivity;

import bindings.NewFolderDialogBinding;

/**
 * One listener class serves several buttons. actionId picks the branch: 0 opens the create-folder
 * dialog, 1 returns the path, 2 cancels, 3 goes back unless rootMode is set, and any other id
 * shows the storage roots.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final FilePickerActivity activity;
    public final int actionId;

    public ActionClickListener(FilePickerActivity activity, int actionId) {
        this.actionId = actionId;
        // Every case assigns the same activity, so the id only matters later in onClick.
        switch (actionId) {
            case 0:
                this.activity = activity;
                return;
            case 1:
                this.activity = activity;
                return;
            case 2:
                this.activity = activity;
                return;
            case 3:
                this.activity = activity;
                return;
            default:
                this.activity = activity;
                return;
        }
    }

    @Override
    public final void onClick(View v) {
        FilePickerActivity filePickerActivity = activity;
        switch (actionId) {
            case 0:
                FilePickerActivity currentActivity = filePickerActivity;
                DialogBuilder createFolderDialog = new DialogBuilder(currentActivity);
                LayoutInflater inflater = LayoutInflater.from(currentActivity);
                View view = inflater.inflate(R.layout.afp_dialog_new_folder, null, false);
                int folderNameId = R.id.folderName;
                AppCompatEditText folderName = (AppCompatEditText) AppHelpers.findChildViewById(view, R.id.folderName);
                // A layout without the folderName view throws a NullPointerException whose message
                // ends with that view's resource name. In that case the dialog is never shown.
                if (folderName == null) {
                    String missingId = view.getResources().getResourceName(folderNameId);
                    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
                }
                // The cast assumes the inflated root is a LinearLayout; any other root type throws
                // ClassCastException.
                LinearLayout layout = (LinearLayout) view;
                NewFolderDialogBinding createFolderBinding = new NewFolderDialogBinding(layout, folderName);
                AlertParams params = createFolderDialog.params;
                params.view = layout;
                params.title = params.context.getText(R.string.afp_dialog_title);
                DismissClickListener dismissListener = new DismissClickListener();
                Context context = params.context;
                params.negativeButtonText = context.getText(R.string.afp_dialog_cancel);
                params.negativeButtonListener = dismissListener;
                // The listener keeps the binding so it can read the typed name when the positive
                // button is pressed.
                CreateFolderListener createFolderListener = new CreateFolderListener(currentActivity, createFolderBinding);
                params.positiveButtonText = context.getText(R.string.afp_dialog_create);
                params.positiveButtonListener = createFolderListener;
                createFolderDialog.create().show();
                return;
            case 1:
                FilePickerActivity currentActivity2 = filePickerActivity;
                // The current directory itself is the result, under the extra key
                // result_file_path.
                String path = currentActivity2.currentPath;
                Intent intent = new Intent();
                intent.putExtra("result_file_path", path);
                // The result is set before finish, so the caller receives RESULT_OK together with
                // the intent.
                currentActivity2.setResult(Activity.RESULT_OK, intent);
                currentActivity2.finish();
                return;
            case 2:
                FilePickerActivity currentActivity3 = filePickerActivity;
                // No intent is attached on cancel, so the caller gets no path.
                currentActivity3.setResult(Activity.RESULT_CANCELED);
                currentActivity3.finish();
                return;
            case 3:
                FilePickerActivity currentActivity4 = filePickerActivity;
                // Once rootMode is true, this button does nothing.
                if (!currentActivity4.rootMode) {
                    // Back goes through the dispatcher, so the activity's registered back
                    // callbacks handle it.
                    currentActivity4.getOnBackPressedDispatcher().onBackPressed();
                    return;
                }
                return;
            default:
                // Any id outside 0 to 3 lands here, for example 4 or -1.
                FilePickerActivity currentActivity5 = filePickerActivity;
                // rootMode is set before the header and the list are refreshed.
                currentActivity5.rootMode = true;
                currentActivity5.updateHeader();
                currentActivity5.loadFiles();
                return;
        }
    }
}
