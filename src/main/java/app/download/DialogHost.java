package app.download;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import alert.AlertParams;
import app.settings.AppSettings;
import dialog.DialogBuilder;
import ru.quavilio.epubreader.R;
import ru.quavilio.epubreader.activity.MainActivity;
import ru.quavilio.epubreader.activity.SortController;

/**
 * Shows the activity's dialogs one at a time: dismiss closes the one still open, show opens a
 * built one. The choices made in them are applied through controller; sortType holds the sort
 * dialog's pick until it is confirmed.
 */
public final class DialogHost {
    public final MainActivity activity;
    public final SortController controller;
    public Dialog dialog;
    public int sortType;

    public DialogHost(MainActivity activity, SortController controller) {
        this.activity = activity;
        this.controller = controller;
        this.sortType = AppSettings.getInstance().listSortType;
    }

    public final void dismiss() {
        Dialog shown = this.dialog;
        if (shown != null) {
            shown.dismiss();
            this.dialog = null;
        }
    }

    public final void show(DialogBuilder builder) {
        dismiss();
        if (this.activity.isFinishing()) {
            return;
        }
        this.sortType = AppSettings.getInstance().listSortType;
        Dialog created = builder.create();
        this.dialog = created;
        created.show();
    }

    /**
     * Explains one option: its picture on the given background, a title and a message, closed by
     * the OK button.
     */
    public final void showOptionDialog(int imageId, int backgroundId, int titleId, int messageId) {
        dismiss();
        View view = LayoutInflater.from(this.activity).inflate(R.layout.dialog_option, null, false);
        ImageView image = view.findViewById(R.id.option_image);
        image.setImageResource(imageId);
        image.setBackgroundResource(backgroundId);
        ((TextView) view.findViewById(R.id.option_title)).setText(titleId);
        ((TextView) view.findViewById(R.id.option_message)).setText(messageId);
        view.findViewById(R.id.dialog_ok).setOnClickListener(new DialogClickListener(this, 2));
        DialogBuilder builder = new DialogBuilder(this.activity);
        ((AlertParams) builder.params).view = (LinearLayout) view;
        show(builder);
    }
}
