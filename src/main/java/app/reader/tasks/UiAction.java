package app.reader.tasks;

import android.widget.Toast;

import com.google.android.gms.internal.ads.StringHelpers;

import app.settings.AppSettings;
import ru.quavilio.epubreader.R;
import ru.quavilio.epubreader.activity.MainActivity;

/**
 * kind 0 activates premium, 1 clears purchases, and any other kind shows the billing error.
 * Each is skipped while the activity is finishing.
 */
public final class UiAction implements Runnable {
    public final int kind;

    public final CoverLoadCallback owner;

    public UiAction(CoverLoadCallback owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        final MainActivity main = owner.activity;
        switch (kind) {
            case 0:

                if (main.isFinishing()) {
                    return;
                }
                main.onPremiumActivated();
                break;
            case 1:

                // Clears the stored purchases and turns premium off.
                if (main.isFinishing()) {
                    // break and return act the same here, because nothing follows the switch.
                    break;
                }
                final AppSettings settings = AppSettings.getInstance();
                settings.boughtProducts.clear();
                settings.saveBoughtProducts();
                // saveBoughtProducts() above runs before these writes. The flag is set both on the
                // field and in the preferences map.
                final AppSettings premiumSettings = AppSettings.getInstance();
                premiumSettings.premiumActivated = false;
                premiumSettings.prefs.put("PREF_PREMIUM_ACTIVATED", Boolean.FALSE);
                // The UI refresh comes after the flag change, so the buttons reflect premium being
                // off.
                main.refreshPremiumUi();
                main.updatePremiumButtons();
                break;
            default:

                if (main.isFinishing()) {
                    return;
                }
                StringHelpers.showToast(main, R.string.error_billing, Toast.LENGTH_SHORT);
                break;
        }
    }
}
