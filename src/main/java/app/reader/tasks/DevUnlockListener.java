/*
 * Counts taps, and from the fifth tap on it dismisses the DialogHost's current dialog and inflates
 * the developer layout. It then looks up its two switches and reset text and wraps them in a
 * binding. The switches start from the AppSettings debug flags, and each view gets its click
 * listener before the host shows the built dialog. If a view is missing, a NullPointerException
 * naming that resource is thrown instead.
 */
package app.reader.tasks;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.internal.play_billing.AppHelpers;
import com.google.android.material.materialswitch.MaterialSwitch;

import alert.AlertParams;
import purchases.DevDialogBinding;
import dialog.DialogBuilder;
import app.settings.AppSettings;
import app.download.DialogClickListener;
import app.download.DialogHost;
import ru.quavilio.epubreader.R;
import ru.quavilio.epubreader.activity.MainActivity;
import ru.quavilio.epubreader.adapter.ClickDispatcher;

/**
 * Opens the developer dialog after five taps.
 */
public final class DevUnlockListener implements View.OnClickListener{
    /**
     * Reset only after a dialog is shown, so after a failed lookup the count stays at 5 or more
     * and each further tap retries at once.
     */
    public int clickCount;

    public final MainActivity activity;

    public DevUnlockListener(MainActivity activity) {
        this.activity = activity;
        this.clickCount = 0;
    }

    @Override
    public final void onClick(View v) {
        clickCount++;
        // Taps one to four only increment the count; the fifth, with count 5, goes on.
        if (clickCount < 5) return;

        final DialogHost dialog = activity.dialogHost;
        dialog.dismiss();
        // Inflation and the builder use the dialog host's activity, not this listener's own
        // activity field.
        final MainActivity host = dialog.activity;

        final View rootView = LayoutInflater.from(host)
                .inflate(R.layout.dialog_dev_unlock_binding, null, false);

        // Zero means all views were found; the first failed lookup stores its ID and skips the
        // rest, so only one missing name is reported.
        int missingId = 0;
        final MaterialSwitch logSwitch;
        if ((logSwitch = (MaterialSwitch) AppHelpers.findChildViewById(rootView, R.id.dev_log_switch)) == null) {
            missingId = R.id.dev_log_switch;
        } else {
            final MaterialSwitch paySwitch;
            if ((paySwitch = (MaterialSwitch) AppHelpers.findChildViewById(rootView, R.id.dev_pay_switch)) == null) {
                missingId = R.id.dev_pay_switch;
            } else {
                final TextView reset;
                if ((reset = (TextView) AppHelpers.findChildViewById(rootView, R.id.dev_reset)) == null) {
                    missingId = R.id.dev_reset;
                } else {
                    final DevDialogBinding binding = new DevDialogBinding((LinearLayout) rootView, logSwitch, paySwitch, reset);
                    final DialogBuilder builder = new DialogBuilder(host);
                    ((AlertParams) builder.params).view = (LinearLayout) rootView;

                    final AppSettings settings = AppSettings.getInstance();
                    paySwitch.setChecked(settings.debugPurchases);
                    logSwitch.setChecked(settings.debugLogger);

                    logSwitch.setOnClickListener(new DialogClickListener(dialog, 11));
                    
                    // Only the purchase switch gets the binding, through a ClickDispatcher with
                    // code 4; the log switch and reset use DialogClickListener codes 11 and 1.
                    paySwitch.setOnClickListener(
                            new ClickDispatcher(
                                    4,
                                    dialog,
                                    binding
                            ));

                    reset.setOnClickListener(new DialogClickListener(dialog, 1));

                    dialog.show(builder);

                    // Resetting after show means the next dialog again needs five new taps.
                    clickCount = 0;
                    return;
                }
            }
        }

        // Reached only when a lookup failed; getResourceName turns the stored ID into the resource
        // name used in the message.
        final String missingName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
