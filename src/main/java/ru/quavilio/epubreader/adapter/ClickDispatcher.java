/*
 * Routes clicks from several screens through one listener chosen by kind. The handled cases remove
 * a folder or exclusion entry from its list and its saved settings, or apply a search-history
 * query to the selected tab. Other cases open a detail popup for the book shown in MainActivity,
 * open a picked file after a short delay, or store the purchase debug switch and clear purchase
 * state when it is turned off.
 */
package ru.quavilio.epubreader.adapter;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.google.android.gms.internal.play_billing.AppHelpers;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.tabs.TabLayout;

import io.github.japskiddin.androidfilepicker.ui.FilePickerActivity;

import java.io.File;
import java.util.ArrayList;

import model.FileEntry;
import app.download.DialogHost;
import binding.PanelBinding;
import filepicker.FileItemHolder;
import filepicker.FileListAdapter;
import callback.Callback;
import app.reader.tasks.DetailMenuListener;
import app.reader.tasks.FileActionListener;
import app.reader.tasks.MainCallbacks;
import purchases.DevDialogBinding;
import app.binding.main.SearchFieldBinding;
import app.settings.AppSettings;
import app.tasks.UiTask;
import app.resources.util.ComponentFactory;
import ru.quavilio.epubreader.R;
import ru.quavilio.epubreader.activity.MainActivity;
import ru.quavilio.epubreader.activity.SortController;
import ru.quavilio.epubreader.model.BookFile;

/**
 * One listener for several unrelated clicks. kind fixes the types: 0 and 1 expect MainCallbacks
 * with a String. 2 expects MainActivity with BookFile.Detail. 3 expects FileItemHolder with
 * Callback. Any other value expects DialogHost with DevDialogBinding. A mismatched pair fails with
 * ClassCastException on click.
 */
public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object payload;

    public ClickDispatcher(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        Object payload = this.payload;
        Object target = this.target;

        switch(this.kind) {
            case 0: {
                MainCallbacks callbacks = (MainCallbacks)target;
                String label = (String)payload;
                // caseIndex 10 selects the folder list; any other value selects the exclusion
                // list, which also rewrites the excluded-count text.
                switch(callbacks.caseIndex) {
                    case 10: {
                        MainActivity activity = callbacks.activity;
                        StringListAdapter adapter = activity.folderAdapter;
                        ArrayList items = adapter.items;
                        // The adapter list and the saved settings are checked separately, so a
                        // label missing from one is still removed from the other.
                        if(items.contains(label)) {
                            int index = items.indexOf(label);
                            if(index != -1) {
                                // remove(int) drops by position, and notifyItemRangeRemoved with a
                                // count of 1 tells the RecyclerView that only this row left.
                                items.remove(index);
                                adapter.notifyItemRangeRemoved(index, 1);
                            }
                        }

                        AppSettings settings = AppSettings.getInstance();
                        ArrayList filters = settings.filterList;
                        if(filters.contains(label)) {
                            // remove(Object) drops the first equal string, and the list is saved
                            // only when something was removed.
                            filters.remove(label);
                            settings.saveFilterList();
                        }

                        activity.refreshScanCounts();
                        break;
                    }
                    default: {
                        MainActivity activity = callbacks.activity;
                        StringListAdapter adapter = activity.excludedAdapter;
                        ArrayList items = adapter.items;
                        if(items.contains(label)) {
                            int index = items.indexOf(label);
                            if(index != -1) {
                                items.remove(index);
                                adapter.notifyItemRangeRemoved(index, 1);
                            }
                        }

                        AppSettings settings = AppSettings.getInstance();
                        ArrayList excludes = settings.excludeList;
                        if(excludes.contains(label)) {
                            excludes.remove(label);
                            settings.saveExcludeList();
                        }
                        ((PanelBinding) activity.binding.eighth).nineteenth.setText(activity.getString(R.string.file_scan_excluded_count, excludes.size()));

                        activity.refreshScanCounts();
                        break;
                    }
                }
                break;
            }
            case 1: {
                MainCallbacks callbacks = (MainCallbacks)target;
                MainActivity activity = callbacks.activity;
                SectionsAdapter sections = activity.pagerAdapter;
                // The query goes to the tab that is selected at click time.
                int selectedTab = ((TabLayout)((ComponentFactory)activity.binding.tabs).senary).getSelectedTabPosition();
                String query = (String)payload;
                sections.setQuery(selectedTab, query);
                activity.closeSearchHistory();
                ((SearchFieldBinding)activity.binding.search).input.reset();
                ((SearchFieldBinding)activity.binding.search).input.setText(query);
                break;
            }
            case 2: {
                MainActivity activity = (MainActivity)target;
                // The SHA-1 is read before the binding and finishing checks, so detailBook must be
                // set whenever this listener can fire.
                String sha1 = activity.detailBook.getSha1();
                // A null binding or a finishing activity skips the popup and does nothing else.
                if(activity.binding != null && !activity.isFinishing()) {
                    BookFile.Detail detail = (BookFile.Detail)payload;
                    View layout = LayoutInflater.from(activity)
                            .inflate(R.layout.book_detail_popup, null, false);
                    int id = R.id.copy_file_path;
                    LinearLayout copyFilePath = (LinearLayout)AppHelpers.findChildViewById(layout, id);
                    if(copyFilePath != null) {
                        id = R.id.copy_text;
                        LinearLayout copyText = (LinearLayout)AppHelpers.findChildViewById(layout, id);
                        if(copyText != null) {
                            id = R.id.search_text;
                            LinearLayout searchText = (LinearLayout)AppHelpers.findChildViewById(layout, id);
                            if(searchText != null) {
                                id = R.id.share_file;
                                LinearLayout shareFile = (LinearLayout)AppHelpers.findChildViewById(layout, id);
                                if(shareFile != null) {
                                    // The popup is anchored to the clicked view, and each of the
                                    // four rows gets a listener that holds this popup, the detail
                                    // and, for the DetailMenuListener rows, the SHA-1.
                                    PopupWindow popupWindow = AppHelpers.showPopup(view, (ScrollView)layout, true);
                                    copyFilePath.setOnClickListener(new DetailMenuListener(activity, popupWindow, detail, sha1));
                                    // Search and copy-text share a DetailMenuListener constructor
                                    // and differ only by the last argument, 1 and 2; copy-path
                                    // uses the form with detail first.
                                    searchText.setOnClickListener(new DetailMenuListener(activity, popupWindow, sha1, detail, 1));
                                    shareFile.setOnClickListener(new FileActionListener(activity, popupWindow, detail, 0));
                                    copyText.setOnClickListener(new DetailMenuListener(activity, popupWindow, sha1, detail, 2));
                                    break;
                                }
                            }
                        }
                    }

                    String missingId = layout.getResources().getResourceName(id);
                    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
                }
                break;
            }
            case 3: {
                FileItemHolder holder = (FileItemHolder)target;
                Callback callback = (Callback)payload;
                FilePickerActivity filePickerActivity = (FilePickerActivity)callback.target;

                // The position is read at click time and used directly as an index into
                // adapter.items.
                int position = holder.getAdapterPosition();
                FileListAdapter adapter = filePickerActivity.adapter;
                adapter.getClass();
                File file = new File(((FileEntry)adapter.items.get(position)).path);
                // The file goes to a UiTask of kind 14 on the main looper after 150 ms rather than
                // at once.
                new Handler(Looper.getMainLooper()).postDelayed(new UiTask(14, filePickerActivity, file), 150L);
                break;
            }
            default: {
                DialogHost dialog = (DialogHost)target;
                SortController controller = dialog.controller;
                // Without a controller the click does nothing, not even storing the switch state.
                if(controller != null) {
                    DevDialogBinding listener = (DevDialogBinding)payload;
                    boolean isDebug = ((MaterialSwitch)listener.toggle).isChecked();
                    AppSettings settings = AppSettings.getInstance();
                    // The flag is held both in memory and in prefs under PREF_DEBUG_PURCHASES, so
                    // the two stay in step.
                    settings.debugPurchases = isDebug;
                    settings.prefs.put("PREF_DEBUG_PURCHASES", Boolean.valueOf(isDebug));
                    // Turning debug off clears the bought products and the premium flag, saves
                    // both, and then refreshes the premium UI and buttons.
                    if(!isDebug) {
                        MainActivity activity = controller.activity;

                        settings = AppSettings.getInstance();
                        settings.boughtProducts.clear();
                        settings.saveBoughtProducts();

                        settings = AppSettings.getInstance();
                        settings.premiumActivated = false;
                        settings.prefs.put("PREF_PREMIUM_ACTIVATED", Boolean.FALSE);

                        activity.refreshPremiumUi();
                        activity.updatePremiumButtons();
                    }
                }
                break;
            }
        }
    }
}
