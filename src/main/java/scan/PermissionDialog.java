/*
 * Shows a storage-permission dialog whose grant and cancel buttons both report to the one
 * callbacks listener, which receives the pressed button as its which argument.
 */
package scan;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import ru.quavilio.epubreader.R;

/** Explains why the app needs storage access before asking for it. */
public final class PermissionDialog {
    public final Activity activity;
    public final DialogInterface.OnClickListener callbacks;
    public AlertDialog dialog;

    public PermissionDialog(Activity activity, DialogInterface.OnClickListener callbacks) {
        this.activity = activity;
        this.callbacks = callbacks;
    }

    public final void show() {
        // A dialog still on screen is kept, so repeated show calls do not stack dialogs.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.permission_dialog_title)
                .setMessage(R.string.permission_dialog_message)
                .setPositiveButton(R.string.permission_dialog_grant, callbacks)
                .setNegativeButton(android.R.string.cancel, callbacks)
                .show();
    }

    public final void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the reference lets a later show build a fresh dialog.
            dialog = null;
        }
    }
}
