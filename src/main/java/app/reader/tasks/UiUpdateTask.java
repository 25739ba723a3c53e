/*
 * Runs one UI update on the main activity, chosen by the mode fixed at construction. It is either
 * posted to the main looper or passed as a callback. Modes 0 to 4 do nothing once the activity is
 * finishing. Modes 5 to 7 also stop when the binding is null. Modes 1 and 2 schedule further
 * instances of this class, so a scan start and a scan end each lead to a delayed second step. Mode
 * 5 copies every stored setting into the settings panel widgets.
 */
package app.reader.tasks;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.internal.ads.SettingsBinding;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.tabs.TabLayout;

import databinding.ScanSettingsBinding;
import app.binding.main.SearchFieldBinding;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;
import ru.quavilio.epubreader.R;
import ru.quavilio.epubreader.activity.MainActivity;
import ru.quavilio.epubreader.adapter.SectionsAdapter;
import ru.quavilio.epubreader.customviews.InfoPanel;
import app.settings.AppSettings;
import views.MainContentBinding;

public final class UiUpdateTask implements Runnable {
    public final int mode;
    public final MainActivity activity;

    public UiUpdateTask(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // SHOW_LIST is the page-0 title used by modes 1 and 4 when the books list is not empty.
        String str = "SHOW_LIST";
        // i2 is the tab index for mode 6. It stays 0 unless that mode finds items counted under 1.
        int i2 = 0;
        MainActivity activity = this.activity;

        switch (mode) {
            case 0:
                if (!activity.isFinishing()) {
                    ((SwipeRefreshLayout)((MainContentBinding)activity.binding.components).quinary).setRefreshing(false);
                    activity.updateBookshelf();
                    return;
                }
                return;
            // Mode 1 (scan end) returns the scan button to its start state and marks the info panel busy.
            // After 500 ms it posts mode 3, which shows the nothing-found message for 3000 ms.
            case 1:
                if (!activity.isFinishing()) {
                    ((MaterialButton)((ScanSettingsBinding)activity.binding.scanSettings).actionButton).setText(R.string.button_start_search);
                    Drawable drawableHelperLoad = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_book_search, activity.getTheme());
                    ((MaterialButton)((ScanSettingsBinding)activity.binding.scanSettings).actionButton).setCompoundDrawablesRelative(drawableHelperLoad, null, null, null);
                    ((AppCompatTextView)((ScanSettingsBinding)activity.binding.scanSettings).statusView).setVisibility(View.GONE);
                    ((AppCompatTextView)((ScanSettingsBinding)activity.binding.scanSettings).messageView).setText(R.string.text_search_stopped);
                    InfoPanel infoPanel = (InfoPanel)((MainContentBinding)activity.binding.components).quaternary;
                    infoPanel.setBusy(true);
                    SectionsAdapter sectionsAdapter = activity.pagerAdapter;
                    // The title follows the books adapter's current list: an empty list gives
                    // HIDE_LIST, and anything else gives SHOW_LIST.
                    sectionsAdapter.setTitle(0, sectionsAdapter.booksAdapter.getCurrentList().isEmpty() ? "HIDE_LIST" : str);
                    new Handler(Looper.getMainLooper()).postDelayed(new UiUpdateTask(activity, 3), 500L);
                    return;
                }
                return;
            // Mode 2 shows the search error with a settings action, whose listener mode 2 opens
            // screen 8. It then switches the scan button to its stop state (scan start).
            case 2:
                if (!activity.isFinishing()) {
                    ((InfoPanel)((MainContentBinding)activity.binding.components).quaternary).show(R.string.message_search_error, -1L, R.string.action_settings, new SettingsClickListener(activity, 2));
                    activity.updateInfoPanel();
                    ((MaterialButton)((ScanSettingsBinding)activity.binding.scanSettings).actionButton).setText(R.string.button_stop_search);
                    Drawable drawableHelperLoad2 = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_book_stop, activity.getTheme());
                    ((MaterialButton)((ScanSettingsBinding)activity.binding.scanSettings).actionButton).setCompoundDrawablesRelative(drawableHelperLoad2, null, null, null);
                    ((AppCompatTextView)((ScanSettingsBinding)activity.binding.scanSettings).statusView).setVisibility(View.VISIBLE);
                    ((AppCompatTextView)((ScanSettingsBinding)activity.binding.scanSettings).messageView).setText(R.string.text_search_running);
                    // The searching state and the SEARCHING_FILES title are set only when
                    // countOf(0) is 0. The mode 4 posted 3000 ms later clears searching and
                    // recomputes the title the same way as mode 1.
                    if (activity.booksViewModel.countOf(0) == 0) {
                        SectionsAdapter sectionsAdapter3 = activity.pagerAdapter;
                        sectionsAdapter3.searching = true;
                        sectionsAdapter3.setTitle(0, "SEARCHING_FILES");
                        new Handler(Looper.getMainLooper()).postDelayed(new UiUpdateTask(activity, 4), 3000L);
                        return;
                    }
                    return;
                }
                return;
            case 3:
                if (!activity.isFinishing()) {
                    ((InfoPanel)((MainContentBinding)activity.binding.components).quaternary).show(R.string.message_search_nothing, 3000L, null, null);
                    return;
                }
                return;
            case 4:
                if (!activity.isFinishing()) {
                    SectionsAdapter sectionsAdapter2 = activity.pagerAdapter;
                    sectionsAdapter2.searching = false;
                    sectionsAdapter2.setTitle(0, sectionsAdapter2.booksAdapter.getCurrentList().isEmpty() ? "HIDE_LIST" : str);
                    return;
                }
                return;
            case 5:
                // Unlike modes 0 to 4, modes 5 to 7 also return early when the binding is null.
                if (activity.binding == null || activity.isFinishing()) return;
                ((MaterialCheckBox)((SettingsBinding)activity.binding.settingsPanel).m).setChecked(AppSettings.getInstance().viewerScreenBrightness);
                ((MaterialCheckBox)((SettingsBinding)activity.binding.settingsPanel).o).setChecked(AppSettings.getInstance().scrollVolume);
                ((MaterialCheckBox)((SettingsBinding)activity.binding.settingsPanel).l).setChecked(AppSettings.getInstance().saveLastOpen);
                ((MaterialCheckBox)((SettingsBinding)activity.binding.settingsPanel).n).setChecked(AppSettings.getInstance().showPreview);
                ((MaterialCheckBox)((SettingsBinding)activity.binding.settingsPanel).j).setChecked(AppSettings.getInstance().nightMode);
                ((MaterialCheckBox)((SettingsBinding)activity.binding.settingsPanel).k).setChecked(AppSettings.getInstance().listGrid);
                ((AppCompatSpinner)((SettingsBinding)activity.binding.settingsPanel).q).setSelection(AppSettings.getInstance().listColumnCount - 1);
                ((LinearLayout)((SettingsBinding)activity.binding.settingsPanel).b).setVisibility(AppSettings.getInstance().listGrid ? View.VISIBLE : View.GONE);
                return;
            case 6:
                if (activity.binding == null || activity.isFinishing()) return;
                // Tab 1 is selected if countOf(1) is above 0. Otherwise tab 0 is selected. In both
                // cases selectTab is called with true.
                if (activity.booksViewModel.countOf(1) > 0) i2 = 1;
                TabLayout tabLayout = (TabLayout)((MainContentBinding)activity.binding.components).senary;
                tabLayout.selectTab(tabLayout.getTabAt(i2), true);
                return;
            case 7:
                if (activity.binding == null || activity.isFinishing()) return;
                ((EditText)((SearchFieldBinding)activity.binding.searchField).input.binding.primary).requestFocus();
                return;
            default:
                // Mode 8, passed by PopupMenuClickListener mode 0 after the history is cleared,
                // reaches this branch, as do all other unmatched modes. It has no finishing or
                // binding check.
                MainActivity.updateSearchHistoryVisibility(activity);
                return;
        }
    }
}
