package builder;

import android.content.Context;

/**
 * dialog.DialogBuilder under the name these classes use.
 */
public final class DialogBuilder extends dialog.DialogBuilder {
    public DialogBuilder(Context context) {
        super(context);
    }
}
