/*
 * Turns a click on a popup menu item into one action, chosen by the mode fixed at construction.
 * Every branch first dismisses the popup window it was given, then acts through the activity: it
 * clears the search history, picks an epub file in one of two ways, builds the sort dialog, or
 * opens a screen, store page, rating or share flow. Mode 3 is the only branch that can throw, when
 * the inflated sort layout lacks a required view. Modes not listed in the switch, including
 * negative ones, fall to the default and show screen 2.
 */
package app.reader.tasks;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.internal.ads.StringHelpers;
import com.google.android.gms.internal.play_billing.AppHelpers;
import com.google.android.material.radiobutton.MaterialRadioButton;

import java.util.ArrayList;

import alert.AlertParams;
import dialog.DialogBuilder;
import dialogs.DialogCheckedListener;
import app.download.DialogClickListener;
import app.download.DialogHost;
import ru.quavilio.epubreader.R;
import ru.quavilio.epubreader.activity.MainActivity;
import app.settings.AppSettings;
import app.support.SortModeResolver;
import utils.ObjectSerializer;

public final class PopupMenuClickListener implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;
    public final PopupWindow window;

    public PopupMenuClickListener(MainActivity activity, PopupWindow window, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.window = window;
    }

    @Override
    public final void onClick(View v) {
        PopupWindow window = this.window;
        MainActivity activity = this.activity;
        // Each case calls activity.getClass() before window.dismiss(), so a null activity throws
        // NullPointerException before the popup closes.
        switch (mode) {
            case 0:
                activity.getClass();
                window.dismiss();
                AppSettings settings = AppSettings.getInstance();
                // The in-memory list is cleared in place and then serialized, so the stored
                // PREF_SEARCH_HISTORY value and AppSettings.searchHistory both end up empty.
                ArrayList history = settings.searchHistory;
                history.clear();
                settings.prefs.putString(
                        "PREF_SEARCH_HISTORY", ObjectSerializer.serialize(history));
                // The empty list is submitted together with a UiUpdateTask in mode 8 as the
                // Runnable. UiUpdateTask has no case 8, so it reaches that class's default branch,
                // which calls MainActivity.updateSearchHistoryVisibility.
                activity.searchHistoryAdapter.submitList(
                        new ArrayList<>(),
                        new UiUpdateTask(activity, 8));
                break;
            case 1:
                activity.getClass();
                window.dismiss();
                // Both file entries need storage permission. Without it no picker starts, and the
                // storage error message goes to StringHelpers.m instead.
                if (activity.hasPermission)
                    AppHelpers.pickFile(activity, 101, ".*\\.epub");
                else StringHelpers.showToast(activity, R.string.message_storage_error, Toast.LENGTH_LONG);
                break;
            case 2:
                activity.getClass();
                window.dismiss();
                // This uses the same permission gate as mode 1, but the picker is the activity's
                // document launcher, filtered by the epub MIME type rather than by a file-name
                // pattern.
                if (activity.hasPermission)
                    activity.openDocumentLauncher.launch(new String[] {"application/epub+zip"});
                else StringHelpers.showToast(activity, R.string.message_storage_error, Toast.LENGTH_LONG);
                break;
            case 3:
                activity.getClass();
                window.dismiss();
                // Builds the sort dialog from an inflated layout. Each required view is looked up
                // in a fixed order, and missingId is set to the id being checked, so the exception names
                // the first one that is absent.
                DialogHost h = activity.dialogHost;
                // Any dialog the host already has open is dismissed first, so the sort dialog does
                // not stack on top of it.
                h.dismiss();
                MainActivity context = h.activity;
                View view =
                        LayoutInflater.from(context)
                                .inflate(R.layout.dialog_list_sort, null, false);
                // id of the first required view that is missing, for the error below
                int missingId = R.id.sort_by_name;
                if ((MaterialRadioButton) AppHelpers.findChildViewById(view, R.id.sort_by_name) != null) {
                    if ((MaterialRadioButton) AppHelpers.findChildViewById(view, R.id.sort_by_date) != null) {
                        if ((MaterialRadioButton) AppHelpers.findChildViewById(view, R.id.sort_by_reading_time) != null) {
                            if ((MaterialRadioButton) AppHelpers.findChildViewById(view, R.id.sort_by_size) != null) {
                                // From here on, missingId is set before each lookup. The four
                                // radio buttons above set it in their else branches instead. Both
                                // styles report the first id that is absent: for example, if
                                // sort_by_date is missing, the else branch sets missingId to
                                // sort_by_date and control falls through to the throw.
                                missingId = R.id.sort_group;
                                RadioGroup group = (RadioGroup) AppHelpers.findChildViewById(view, R.id.sort_group);
                                if (group != null) {
                                    missingId = R.id.sort_cancel;
                                    View cancelView = (TextView) AppHelpers.findChildViewById(view, R.id.sort_cancel);
                                    if (cancelView != null) {
                                        missingId = R.id.sort_ok;
                                        View okView = (TextView) AppHelpers.findChildViewById(view, R.id.sort_ok);
                                        if (okView != null) {
                                            // The cast assumes the root of dialog_list_sort is a
                                            // LinearLayout, and the dialog's custom view is set to
                                            // it.
                                            LinearLayout layout = (LinearLayout) view;
                                            DialogBuilder bldr = new DialogBuilder(context);
                                            ((AlertParams) bldr.params).view = layout;
                                            // The stored listSortType is mapped to a sort mode,
                                            // and its ordinal picks the radio button: 1 is name, 2
                                            // is size, 3 is date and 4 is reading time. Any other
                                            // ordinal, such as 0, leaves no button checked.
                                            int ord =
                                                    SortModeResolver.fromValue(AppSettings.getInstance().listSortType)
                                                            .ordinal();
                                            if (ord != 1) {
                                                if (ord != 2) {
                                                    if (ord != 3) {
                                                        if (ord == 4) group.check(R.id.sort_by_reading_time);
                                                    } else {
                                                        group.check(R.id.sort_by_date);
                                                    }
                                                } else {
                                                    group.check(R.id.sort_by_size);
                                                }
                                            } else group.check(R.id.sort_by_name);
                                            // The listener is attached after the initial check, so
                                            // selecting the stored mode above does not fire it.
                                            group.setOnCheckedChangeListener(new DialogCheckedListener(h));
                                            // Cancel and OK both go back to the same dialog host,
                                            // told apart by DialogClickListener modes 9 and 10.
                                            cancelView.setOnClickListener(new DialogClickListener(h, 9));
                                            okView.setOnClickListener(new DialogClickListener(h, 10));
                                            // Returning here skips the throw below, which is
                                            // reached only when one of the lookups returned null.
                                            h.show(bldr);
                                            return;
                                        }
                                    }
                                }
                            } else {
                                missingId = R.id.sort_by_size;
                            }
                        } else {
                            missingId = R.id.sort_by_reading_time;
                        }
                    } else {
                        missingId = R.id.sort_by_date;
                    }
                }
                throw new NullPointerException(
                        "Missing required view with ID: "
                                .concat(view.getResources().getResourceName(missingId)));
            case 4:
                activity.getClass();
                window.dismiss();
                activity.showPremiumScreen();
                break;
            case 5:
                activity.getClass();
                window.dismiss();
                activity.closeSearch();
                // currentScreen is read into profileFrom before showScreen(7) runs, so the profile
                // screen keeps the screen it was opened from.
                activity.profileFrom = activity.currentScreen;
                activity.showScreen(7);
                activity.updateProfile();
                break;
            case 6:
                activity.getClass();
                window.dismiss();
                Uri parse = Uri.parse(activity.getString(R.string.store_url));
                Intent intent = new Intent(Intent.ACTION_VIEW, parse);
                // The view intent is started only if some activity resolves it. Otherwise a long
                // toast shows the network error message instead of the intent failing.
                if (intent.resolveActivity(activity.getPackageManager()) != null)
                    activity.startActivity(intent);
                else
                    Toast.makeText(
                                    activity.getApplicationContext(),
                                    activity.getString(R.string.message_app_network_error),
                                    Toast.LENGTH_LONG)
                            .show();
                break;
            case 7:
                activity.getClass();
                window.dismiss();
                // The current screen is saved in settingsFrom before closeSearch and
                // showScreen(1). This is the opposite order from mode 5, which closes the search
                // before saving.
                activity.settingsFrom = activity.currentScreen;
                activity.closeSearch();
                activity.showScreen(1);
                break;
            case 8:
                activity.getClass();
                window.dismiss();
                AppHelpers.rateApp(activity);
                break;
            case 9:
                activity.getClass();
                window.dismiss();
                AppHelpers.shareApp(activity);
                break;
            default:
                activity.getClass();
                window.dismiss();
                // This branch handles every mode above 9 and every negative mode.
                activity.showScreen(2);
                break;
        }
    }
}
