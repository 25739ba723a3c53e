package bindings;

import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * View binding of the new-folder dialog: its root and the folder name field.
 */
public final class NewFolderDialogBinding {
    public final LinearLayout root;
    public final AppCompatEditText input;

    public NewFolderDialogBinding(LinearLayout root, AppCompatEditText input) {
        this.root = root;
        this.input = input;
    }
}
