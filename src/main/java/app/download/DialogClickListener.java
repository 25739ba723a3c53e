package app.download;

import android.view.View;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.tabs.TabLayout;

import app.resources.util.ComponentFactory;
import app.settings.AppSettings;
import logging.LogSettings;
import ru.quavilio.epubreader.activity.MainActivity;

/**
 * Buttons of the host's dialogs, by code: 1 resets the developer counters, 8 clears the shown
 * list (recent or favourites), 10 applies the picked sort mode, 11 switches the debug log; every
 * other code only closes the dialog.
 */
public final class DialogClickListener implements View.OnClickListener {
    public final DialogHost host;
    public final int code;

    public DialogClickListener(DialogHost host, int code) {
        this.host = host;
        this.code = code;
    }

    @Override
    public final void onClick(View view) {
        DialogHost host = this.host;
        MainActivity activity = host.activity;
        AppSettings settings = AppSettings.getInstance();
        switch (this.code) {
            case 1:
                // The in-memory fields are reset and also written to prefs, so the reset survives
                // a restart and brings back onboarding and the rating prompt.
                settings.launchCounter = 0;
                settings.supportShowCount = 0;
                settings.ratingReadCounter = 0;
                settings.booksOpenCount = 0;
                settings.showOnboarding = true;
                settings.showRatingApp = true;
                settings.prefs.putInt(0, "PREF_APP_LAUNCH_COUNTER");
                settings.prefs.putInt(0, "PREF_SUPPORT_PROJECT_SHOW_COUNT");
                settings.prefs.putInt(0, "PREF_RATING_READ_COUNTER");
                settings.prefs.putInt(0, "PREF_BOOKS_OPEN_COUNT");
                settings.prefs.put("PREF_SHOW_ONBOARDING", Boolean.TRUE);
                settings.prefs.put("PREF_SHOW_RATING_APP", Boolean.TRUE);
                host.dismiss();
                return;
            case 8:
                // Only the recent (1) and favourites (2) tabs offer this dialog.
                int tab = ((TabLayout) ((ComponentFactory) activity.binding.libraryTabs).senary).getSelectedTabPosition();
                // Any other tab, for example 0, only closes the dialog.
                if (tab == 1 || tab == 2) {
                    activity.booksViewModel.clear(tab);
                }
                host.dismiss();
                return;
            case 10:
                // Without a controller, the pending pick is discarded. DialogHost reloads sortType
                // from settings each time a dialog is shown.
                if (host.controller != null) {
                    host.controller.setSortType(host.sortType);
                }
                host.dismiss();
                return;
            case 11:
                // The clicked view must be the switch. The new state goes to settings, prefs and
                // LogSettings, so logging changes at once. The dialog stays open.
                boolean enabled = ((MaterialSwitch) view).isChecked();
                settings.debugLogger = enabled;
                settings.prefs.put("PREF_DEBUG_LOGGER", Boolean.valueOf(enabled));
                LogSettings.holder.get().enabled.set(enabled);
                return;
            default:
                // The OK button that DialogHost.showOptionDialog sets up with code 2 ends here.
                host.dismiss();
                return;
        }
    }
}
