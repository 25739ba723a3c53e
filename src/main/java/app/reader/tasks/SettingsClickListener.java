/*
 * Handles clicks in the settings panel, switching on the mode fixed at construction. Toggle
 * settings come in pairs. The checkbox mode (3, 7, 9) reads the state the checkbox already holds
 * after its own click. The row mode (4, 8, 10) flips the checkbox itself. Either way, the new
 * value is written both to the AppSettings singleton field and to its preference key, so memory
 * and storage agree. The preview toggle also rebinds every item in the three book lists. Other
 * modes open a screen, a picker, a web page, a store search, a purchase or an option dialog. The
 * default branch covers modes above 28 and negative ones.
 */
package app.reader.tasks;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.widget.AppCompatSpinner;

import com.google.android.gms.internal.ads.SettingsBinding;
import com.google.android.gms.internal.play_billing.AppHelpers;
import com.google.android.material.checkbox.MaterialCheckBox;

import ru.quavilio.epubreader.R;
import ru.quavilio.epubreader.activity.MainActivity;
import ru.quavilio.epubreader.adapter.BookListAdapter;
import ru.quavilio.epubreader.adapter.HidePreviewPayload;
import ru.quavilio.epubreader.adapter.SectionsAdapter;
import ru.quavilio.epubreader.adapter.ShowPreviewPayload;
import app.settings.AppSettings;

public final class SettingsClickListener implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;

    public SettingsClickListener(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Both payload objects are fetched for every click but used only by modes 9 and 10. They
        // are passed to notifyItemRangeChanged, so the adapters get a partial-change payload
        // instead of a plain full rebind.
        Object showPreviewPayload = ShowPreviewPayload.value;
        HidePreviewPayload hidePreviewPayload = HidePreviewPayload.value;
        MainActivity activity = this.activity;
        switch (mode) {
            case 0:
                // Mode 0 inverts the grid checkbox by hand and calls setGridMode with the new
                // value. It writes no preference here.
                boolean grid = !((MaterialCheckBox)((SettingsBinding)activity.binding.settingsPanel).k).isChecked();
                ((MaterialCheckBox)((SettingsBinding)activity.binding.settingsPanel).k).setChecked(grid);
                activity.setGridMode(grid);
                return;
            case 1:
                ((AppCompatSpinner)((SettingsBinding)activity.binding.settingsPanel).q).performClick();
                return;
            case 2:
                activity.showScreen(8);
                return;
            case 3:
                // Mode 3 runs from the checkbox itself, so isChecked already holds the new state
                // and is stored as is.
                boolean scrollVolumeChecked = ((MaterialCheckBox)((SettingsBinding)activity.binding.settingsPanel).o).isChecked();
                AppSettings settings3 = AppSettings.getInstance();
                settings3.scrollVolume = scrollVolumeChecked;
                settings3.prefs.putBoolean("PREF_SCROLL_VOLUME", Boolean.valueOf(scrollVolumeChecked));
                return;
            case 4:
                // Mode 4 runs from the surrounding row. It flips the checkbox, then stores the
                // flipped value under the same key as mode 3.
                boolean scrollVolume = !((MaterialCheckBox)((SettingsBinding)activity.binding.settingsPanel).o).isChecked();
                ((MaterialCheckBox)((SettingsBinding)activity.binding.settingsPanel).o).setChecked(scrollVolume);
                AppSettings settings4 = AppSettings.getInstance();
                settings4.scrollVolume = scrollVolume;
                settings4.prefs.putBoolean("PREF_SCROLL_VOLUME", Boolean.valueOf(scrollVolume));
                return;
            case 5:
                activity.getClass();
                // Modes 5 and 6 both call the static toggleNightMode, so they behave the same and
                // pass no activity state.
                MainActivity.toggleNightMode();
                return;
            case 6:
                activity.getClass();
                MainActivity.toggleNightMode();
                return;
            case 7:
                // This pair works like modes 3 and 4, but for saveLastOpen and
                // PREF_SAVE_LAST_OPEN.
                boolean saveLastOpenChecked = ((MaterialCheckBox)((SettingsBinding)activity.binding.settingsPanel).l).isChecked();
                AppSettings settings7 = AppSettings.getInstance();
                settings7.saveLastOpen = saveLastOpenChecked;
                settings7.prefs.putBoolean("PREF_SAVE_LAST_OPEN", Boolean.valueOf(saveLastOpenChecked));
                return;
            case 8:
                boolean saveLastOpen = !((MaterialCheckBox)((SettingsBinding)activity.binding.settingsPanel).l).isChecked();
                ((MaterialCheckBox)((SettingsBinding)activity.binding.settingsPanel).l).setChecked(saveLastOpen);
                AppSettings settings8 = AppSettings.getInstance();
                settings8.saveLastOpen = saveLastOpen;
                settings8.prefs.putBoolean("PREF_SAVE_LAST_OPEN", Boolean.valueOf(saveLastOpen));
                return;
            case 9:
                // Mode 9 stores the preview flag, then notifies the books, recent and favorites
                // adapters over their full item ranges.
                boolean showPreviewChecked = ((MaterialCheckBox)((SettingsBinding)activity.binding.settingsPanel).n).isChecked();
                AppSettings settings9 = AppSettings.getInstance();
                settings9.showPreview = showPreviewChecked;
                settings9.prefs.putBoolean("PREF_SHOW_PREVIEW", Boolean.valueOf(showPreviewChecked));
                // refresh the preview state of every item in all three lists
                SectionsAdapter sectionsAdapter9 = activity.pagerAdapter;
                BookListAdapter booksAdapter9 = sectionsAdapter9.booksAdapter;
                Object booksPayload9 = showPreviewChecked ? showPreviewPayload : hidePreviewPayload;
                int booksCount9 = booksAdapter9.getItemCount();
                // The range runs from 0 to getItemCount(), so an empty list gives a count of 0 and
                // the range covers no items.
                booksAdapter9.notifyItemRangeChanged(0, booksCount9, booksPayload9);
                BookListAdapter recentAdapter9 = sectionsAdapter9.recentAdapter;
                Object recentPayload9 = showPreviewChecked ? showPreviewPayload : hidePreviewPayload;
                int recentCount9 = recentAdapter9.getItemCount();
                recentAdapter9.notifyItemRangeChanged(0, recentCount9, recentPayload9);
                BookListAdapter favoritesAdapter9 = sectionsAdapter9.favoritesAdapter;
                // The condition is written the other way round here, but it picks the same payload
                // as the books and recent lists: checked gives the show payload.
                Object favoritesPayload9 = !showPreviewChecked ? hidePreviewPayload : showPreviewPayload;
                int favoritesCount9 = favoritesAdapter9.getItemCount();
                favoritesAdapter9.notifyItemRangeChanged(0, favoritesCount9, favoritesPayload9);
                return;
            case 10:
                boolean wasShowingPreview = ((MaterialCheckBox)((SettingsBinding)activity.binding.settingsPanel).n).isChecked();
                // wasShowingPreview is the state before the flip, so !wasShowingPreview equals the new state.
                // The payloads therefore match what mode 9 would pick for the same final state.
                boolean showPreview = !wasShowingPreview;
                ((MaterialCheckBox)((SettingsBinding)activity.binding.settingsPanel).n).setChecked(showPreview);
                AppSettings settings10 = AppSettings.getInstance();
                settings10.showPreview = showPreview;
                settings10.prefs.putBoolean("PREF_SHOW_PREVIEW", Boolean.valueOf(showPreview));
                SectionsAdapter sectionsAdapter10 = activity.pagerAdapter;
                BookListAdapter booksAdapter10 = sectionsAdapter10.booksAdapter;
                Object booksPayload10 = !wasShowingPreview ? showPreviewPayload : hidePreviewPayload;
                int booksCount10 = booksAdapter10.getItemCount();
                booksAdapter10.notifyItemRangeChanged(0, booksCount10, booksPayload10);
                BookListAdapter recentAdapter10 = sectionsAdapter10.recentAdapter;
                Object recentPayload10 = !wasShowingPreview ? showPreviewPayload : hidePreviewPayload;
                int recentCount10 = recentAdapter10.getItemCount();
                recentAdapter10.notifyItemRangeChanged(0, recentCount10, recentPayload10);
                BookListAdapter favoritesAdapter10 = sectionsAdapter10.favoritesAdapter;
                // This tests wasShowingPreview directly instead of its negation, but it still
                // gives the show payload exactly when the new state is true.
                Object favoritesPayload10 = wasShowingPreview ? hidePreviewPayload : showPreviewPayload;
                int favoritesCount10 = favoritesAdapter10.getItemCount();
                favoritesAdapter10.notifyItemRangeChanged(0, favoritesCount10, favoritesPayload10);
                return;
            case 11:
                activity.getClass();
                // The folder picker is started with request code 103, which the activity's result
                // handling must match.
                AppHelpers.pickFolder(activity, 103);
                return;
            case 12:
                // Modes 12 and 13 hand a URL from string resources to the activity's openUrl.
                activity.openUrl(activity.getString(R.string.donations_more_url));
                return;
            case 13:
                activity.openUrl(activity.getString(R.string.help_web_url));
                return;
            case 14:
                activity.getClass();
                AppHelpers.sendFeedback(activity);
                return;
            case 15:
                activity.getClass();
                AppHelpers.rateApp(activity);
                return;
            case 16:
                activity.getClass();
                AppHelpers.shareApp(activity);
                return;
            case 17:
                activity.getClass();
                // This opens a store search through the market URI scheme. If no installed app
                // resolves the intent, the click does nothing, unlike popup mode 6, which shows a
                // toast.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example Studio"));
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                    return;
                }
                return;
            case 18:
                activity.showSupportProject();
                return;
            case 19:
                // Modes 19 through 26 each pass a different fixed product id string to
                // purchaseProduct. Nothing else differs between them.
                activity.purchaseProduct("donate_1_5_dollar");
                return;
            case 20:
                activity.purchaseProduct("donate_3_dollars");
                return;
            case 21:
                activity.purchaseProduct("donate_5_dollars");
                return;
            case 22:
                activity.purchaseProduct("donate_10_dollars");
                return;
            case 23:
                activity.purchaseProduct("donate_15_dollars");
                return;
            case 24:
                activity.purchaseProduct("donate_30_dollars");
                return;
            case 25:
                activity.purchaseProduct("donate_50_dollars");
                return;
            case 26:
                activity.purchaseProduct("donate_100_dollars");
                return;
            case 27:
                // Modes 27, 28 and the default each open the host's option dialog with an icon, a
                // background drawable and a title and message string. Only these resources differ.
                activity.dialogHost.showOptionDialog(
                        R.drawable.img_mail,
                        R.drawable.bg_feature_cool,
                        R.string.clear_search_list_title,
                        R.string.clear_search_list_message);
                return;
            case 28:
                activity.dialogHost.showOptionDialog(
                        R.drawable.img_seek,
                        R.drawable.bg_feature_warm,
                        R.string.clear_bookmarks_title,
                        R.string.clear_bookmarks_message);
                return;
            default:
                activity.dialogHost.showOptionDialog(
                        R.drawable.img_moon,
                        R.drawable.bg_feature_cool,
                        R.string.clear_history_title,
                        R.string.clear_history_message);
                return;
        }
    }
}
