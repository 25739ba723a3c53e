package bindings;

import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * View binding of the new-folder dialog: its root and the folder name field.
 */
public final class ReaderHost {
    public final LinearLayout root;
    public final AppCompatEditText input;

    public ReaderHost(LinearLayout root, AppCompatEditText input) {
        this.root = root;
        this.input = input;
    }
}
