package alert;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * What a dialog is built from: its context, title, content view and buttons.
 */
public final class AlertParams {
    public final Context context;
    public CharSequence title;
    public View view;
    public CharSequence positiveButtonText;
    public DialogInterface.OnClickListener positiveButtonListener;
    public CharSequence negativeButtonText;
    public DialogInterface.OnClickListener negativeButtonListener;

    public AlertParams(Context context) {
        this.context = context;
    }
}
