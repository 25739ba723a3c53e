package binding;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * View binding of the rename dialogs (book file, bookmark): the name field and the two buttons,
 * in the order each layout passes them.
 */
public final class RenameDialogBinding {
    public final LinearLayout root;
    public final EditText nameInput;
    public final TextView firstButton;
    public final TextView secondButton;

    public RenameDialogBinding(LinearLayout root, EditText nameInput, TextView firstButton, TextView secondButton) {
        this.root = root;
        this.nameInput = nameInput;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
    }

    public RenameDialogBinding(LinearLayout root, TextView firstButton, TextView secondButton, EditText nameInput) {
        this.root = root;
        this.nameInput = nameInput;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
    }
}
