package filepicker;

import android.content.DialogInterface;

import io.github.japskiddin.androidfilepicker.ui.FilePickerActivity;

/**
 * Negative-button handler that only dismisses the dialog.
 */
public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        int i = FilePickerActivity.X;
        dialog.dismiss();
    }
}
