/*
 * Dispatches clicks from the main screen, premium screen, scan settings and viewer settings to
 * MainActivity, with the int given at construction choosing one switch branch in onClick. Most
 * branches delegate to a single activity method. The rest build popups and dialogs, decide how a
 * premium purchase is launched, stop a running library scan, or copy a checkbox state into
 * AppSettings. Settings branches write both the AppSettings field and its prefs key, so the two
 * stay in step. Popup and dialog items get PopupMenuClickListener or DialogClickListener instances
 * keyed by their own indices, so those actions run outside this class.
 */
package app.reader.tasks;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import alert.AlertParams;

import app.billing.BillingManager;

import com.google.android.gms.internal.ads.SettingsBinding;
import com.google.android.gms.internal.ads.StringHelpers;
import com.google.android.gms.internal.play_billing.AppHelpers;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.tabs.TabLayout;

import app.resources.util.ComponentFactory;

import app.download.DialogClickListener;
import app.download.DialogHost;
import app.download.LibraryScanner;

import databinding.ScanSettingsBinding;
import app.binding.main.SearchFieldBinding;

import dialog.DialogBuilder;

import java.util.ArrayList;

import ru.quavilio.epubreader.R;
import ru.quavilio.epubreader.activity.MainActivity;
import ru.quavilio.reader.epub.EpubReader;

import kotlinx.coroutines.Job;

import app.settings.AppSettings;

public final class MainClickHandler implements View.OnClickListener {
    public final MainActivity activity;
    /**
     * Fixed per instance. Values 0 to 28 have their own branches, and any other value runs the
     * default brightness branch.
     */
    public final int caseIndex;

    public MainClickHandler(MainActivity mainActivity, int index) {
        this.caseIndex = index;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        String productId;
        BillingManager billingManager;
        String ownedProduct;
        int index = this.caseIndex;
        MainActivity mainActivity = this.activity;
        switch (index) {
            case 0:
                // Cases 0 and 1 open feature dialogs from fixed image, background, title and
                // message resources; MainViewClickListener cases 5 and 6 pass the same four.
                mainActivity.dialogHost.showOptionDialog(R.drawable.img_feature_open_files, R.drawable.bg_feature_warm, R.string.feature_week_title, R.string.feature_week_message);
                return;
            case 1:
                mainActivity.dialogHost.showOptionDialog(R.drawable.img_feature_week, R.drawable.bg_feature_cool, R.string.feature_year_title, R.string.feature_year_message);
                return;
            case 2:
                // Case 2 buys the selected plan; -1 means no variant is chosen, so the click does
                // nothing.
                int variant = mainActivity.selectedPremiumVariant;
                if (variant == -1) {
                    return;
                }
                // Variants 0 and 1 are refused with a long toast once the one-time product is
                // owned; variant 2 still goes ahead.
                if ((variant == 0 || variant == 1) && MainActivity.isPremiumOneTime()) {
                    StringHelpers.showToast(mainActivity, R.string.message_premium_one_time_owned, 1);
                    return;
                }
                // Maps the variant to a product ID: 0 to premium_week, 1 to premium_year, and
                // every other value, including 2, to premium_one_time.
                int selectedVariant = mainActivity.selectedPremiumVariant;
                if (selectedVariant != 0) {
                    if (selectedVariant != 1) {
                        productId = "premium_one_time";
                    } else {
                        productId = "premium_year";
                    }
                } else {
                    productId = "premium_week";
                }
                // Debug mode grants the product locally without a billing flow
                if (AppSettings.getInstance().debugPurchases) {
                    // In debug mode, moving between the week and year plans first empties the
                    // whole bought list and saves it, so only the new ID is added afterwards.
                    if ((MainActivity.isPremiumWeek() && mainActivity.selectedPremiumVariant == 1) || (MainActivity.isPremiumYear() && mainActivity.selectedPremiumVariant == 0)) {
                        AppSettings clearedSettings = AppSettings.getInstance();
                        clearedSettings.boughtProducts.clear();
                        clearedSettings.saveBoughtProducts();
                    }
                    AppSettings debugSettings = AppSettings.getInstance();
                    ArrayList boughtProducts = debugSettings.boughtProducts;
                    // The ID is added only once, so repeated debug clicks create no duplicates,
                    // and the list is saved only when it changes.
                    if (!boughtProducts.contains(productId)) {
                        boughtProducts.add(productId);
                        debugSettings.saveBoughtProducts();
                    }
                    mainActivity.onPremiumActivated();
                    return;
                }
                // Switching between the weekly and yearly subscription replaces the owned one
                if (!MainActivity.isPremiumWeek() || mainActivity.selectedPremiumVariant != 1) {
                    if (!MainActivity.isPremiumYear() || mainActivity.selectedPremiumVariant != 0) {
                        // Neither switch case applies (for example, nothing is owned yet), so a
                        // plain purchase flow starts for productId.
                        mainActivity.billingManager.launchPurchaseFlow(mainActivity, productId);
                        return;
                    }
                    // Year owned and week (0) selected: the switch flow runs only if premium_year
                    // is in the locally bought list. An empty list, or one without that entry,
                    // ends the click with no action.
                    billingManager = mainActivity.billingManager;
                    ArrayList yearProducts = AppSettings.getInstance().boughtProducts;
                    if (!yearProducts.isEmpty()) {
                        if (yearProducts.contains("premium_year")) {
                            ownedProduct = "premium_year";
                        } else {
                            ownedProduct = null;
                        }
                        productId = "premium_week";
                        if (ownedProduct != null) {
                            // The new product is passed first and the owned one second, here
                            // premium_week then premium_year.
                            billingManager.launchSubscriptionFlow(mainActivity, productId, ownedProduct);
                            return;
                        }
                        return;
                    }
                    return;
                }
                // Week owned and year (1) selected, traced: productId is premium_year and the
                // bought list holds premium_week, so launchSubscriptionFlow gets premium_year and
                // premium_week. Without that entry, nothing happens.
                billingManager = mainActivity.billingManager;
                ArrayList weekProducts = AppSettings.getInstance().boughtProducts;
                if (!weekProducts.isEmpty()) {
                    if (weekProducts.contains("premium_week")) {
                        ownedProduct = "premium_week";
                    } else {
                        ownedProduct = null;
                    }
                    productId = "premium_year";
                    if (ownedProduct != null) {
                        billingManager.launchSubscriptionFlow(mainActivity, productId, ownedProduct);
                        return;
                    }
                    return;
                }
                return;
            case 3:
                mainActivity.handleBackFromPremium();
                return;
            case 4:
                // Cases 4 to 6 pass variants 0, 1 and 2 to setPremiumVariant, the same numbers
                // case 2 maps to product IDs.
                mainActivity.setPremiumVariant(0);
                return;
            case 5:
                mainActivity.setPremiumVariant(1);
                return;
            case 6:
                mainActivity.setPremiumVariant(2);
                return;
            case 7:
                mainActivity.handleBack(false);
                return;
            case 8:
                // Case 8 opens the main menu, but a click that arrives while the library pager is
                // being dragged is dropped.
                if (((ViewPager2) ((ComponentFactory) mainActivity.binding.libraryTabs).secondary).getScrollState() == ViewPager2.SCROLL_STATE_DRAGGING) {
                    return;
                }
                View menuView = LayoutInflater.from(mainActivity).inflate(R.layout.popup_main_menu, null, false);
                // Each lookup first records its ID in missingId, so the exception after the chain
                // names the first of the ten menu items the layout lacks.
                int missingId = R.id.menu_about;
                View firstItem = (LinearLayout) AppHelpers.findChildViewById(menuView, R.id.menu_about);
                if (firstItem != null) {
                    missingId = R.id.menu_open_file;
                    View secondItem = (LinearLayout) AppHelpers.findChildViewById(menuView, R.id.menu_open_file);
                    if (secondItem != null) {
                        missingId = R.id.menu_rate;
                        View thirdItem = (LinearLayout) AppHelpers.findChildViewById(menuView, R.id.menu_rate);
                        if (thirdItem != null) {
                            missingId = R.id.menu_premium;
                            View fourthItem = (LinearLayout) AppHelpers.findChildViewById(menuView, R.id.menu_premium);
                            if (fourthItem != null) {
                                missingId = R.id.menu_profile;
                                View fifthItem = (LinearLayout) AppHelpers.findChildViewById(menuView, R.id.menu_profile);
                                if (fifthItem != null) {
                                    missingId = R.id.menu_store_page;
                                    View sixthItem = (LinearLayout) AppHelpers.findChildViewById(menuView, R.id.menu_store_page);
                                    if (sixthItem != null) {
                                        missingId = R.id.menu_settings;
                                        View seventhItem = (LinearLayout) AppHelpers.findChildViewById(menuView, R.id.menu_settings);
                                        if (seventhItem != null) {
                                            missingId = R.id.menu_share_app;
                                            View eighthItem = (LinearLayout) AppHelpers.findChildViewById(menuView, R.id.menu_share_app);
                                            if (eighthItem != null) {
                                                missingId = R.id.menu_sort;
                                                View ninthItem = (LinearLayout) AppHelpers.findChildViewById(menuView, R.id.menu_sort);
                                                if (ninthItem != null) {
                                                    missingId = R.id.menu_open_document;
                                                    View tenthItem = (LinearLayout) AppHelpers.findChildViewById(menuView, R.id.menu_open_document);
                                                    if (tenthItem != null) {
                                                        ScrollView scrollView = (ScrollView) menuView;
                                                        // 0 and 8 are View.VISIBLE and View.GONE. The
                                                        // premium entry shows only without premium and the
                                                        // open-document entry only with it, so exactly one
                                                        // of the two is visible.
                                                        fourthItem.setVisibility(!AppSettings.getInstance().premiumActivated ? 0 : 8);
                                                        tenthItem.setVisibility(AppSettings.getInstance().premiumActivated ? 0 : 8);
                                                        // Sort is hidden while tab 1 of the library tabs is
                                                        // selected and shown on any other tab.
                                                        ninthItem.setVisibility(((TabLayout) ((ComponentFactory) mainActivity.binding.libraryTabs).senary).getSelectedTabPosition() != 1 ? 0 : 8);
                                                        // The popup is anchored to the search field's anchor
                                                        // view. Every item gets a listener that receives
                                                        // this popup plus its own index from 1 to 10, while
                                                        // index 0 goes to case 28's clear-history item.
                                                        PopupWindow popupWindow = AppHelpers.showPopup(((SearchFieldBinding) mainActivity.binding.searchField).anchorView, scrollView, true);
                                                        secondItem.setOnClickListener(new PopupMenuClickListener(mainActivity, popupWindow, 1));
                                                        tenthItem.setOnClickListener(new PopupMenuClickListener(mainActivity, popupWindow, 2));
                                                        ninthItem.setOnClickListener(new PopupMenuClickListener(mainActivity, popupWindow, 3));
                                                        fourthItem.setOnClickListener(new PopupMenuClickListener(mainActivity, popupWindow, 4));
                                                        fifthItem.setOnClickListener(new PopupMenuClickListener(mainActivity, popupWindow, 5));
                                                        thirdItem.setOnClickListener(new PopupMenuClickListener(mainActivity, popupWindow, 6));
                                                        seventhItem.setOnClickListener(new PopupMenuClickListener(mainActivity, popupWindow, 7));
                                                        sixthItem.setOnClickListener(new PopupMenuClickListener(mainActivity, popupWindow, 8));
                                                        eighthItem.setOnClickListener(new PopupMenuClickListener(mainActivity, popupWindow, 9));
                                                        firstItem.setOnClickListener(new PopupMenuClickListener(mainActivity, popupWindow, 10));
                                                        return;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                throw new NullPointerException("Missing required view with ID: ".concat(menuView.getResources().getResourceName(missingId)));
            case 9:
                // Case 9 shows the clear-list confirmation and, like case 8, is skipped during a
                // pager drag. Any dialog the host is showing is dismissed first, and the layout is
                // inflated with the host's own activity.
                if (((ViewPager2) ((ComponentFactory) mainActivity.binding.libraryTabs).secondary).getScrollState() == ViewPager2.SCROLL_STATE_DRAGGING) {
                    return;
                }
                DialogHost dialogHost = mainActivity.dialogHost;
                dialogHost.dismiss();
                MainActivity hostActivity = dialogHost.activity;
                View dialogView = LayoutInflater.from(hostActivity).inflate(R.layout.dialog_clear_list, null, false);
                int missingDialogId = R.id.clear_list_cancel;
                View firstText = (TextView) AppHelpers.findChildViewById(dialogView, R.id.clear_list_cancel);
                if (firstText != null) {
                    missingDialogId = R.id.clear_list_confirm;
                    View secondText = (TextView) AppHelpers.findChildViewById(dialogView, R.id.clear_list_confirm);
                    if (secondText != null) {
                        LinearLayout root = (LinearLayout) dialogView;
                        // The inflated root becomes the builder's custom view. Cancel gets
                        // DialogClickListener index 7 and confirm index 8, both bound to the same
                        // host that then shows the dialog.
                        DialogBuilder dialogBuilder = new DialogBuilder(hostActivity);
                        ((AlertParams) dialogBuilder.params).view = root;
                        firstText.setOnClickListener(new DialogClickListener(dialogHost, 7));
                        secondText.setOnClickListener(new DialogClickListener(dialogHost, 8));
                        dialogHost.show(dialogBuilder);
                        return;
                    }
                }
                throw new NullPointerException("Missing required view with ID: ".concat(dialogView.getResources().getResourceName(missingDialogId)));
            case 10:
                mainActivity.showPremiumScreen();
                return;
            case 11:
                mainActivity.showSupportProject();
                return;
            case 12:
                mainActivity.openSearch();
                mainActivity.showSearchHistory();
                return;
            case 13:
                // Starts a file pick with request code 105 and a pattern matching names that end
                // in .ttf or .otf.
                AppHelpers.pickFile(mainActivity, 105, ".*\\.ttf|.*\\.otf");
                return;
            case 14:
                mainActivity.showScreen(9);
                return;
            case 15:
                // Cases 15, 19, 22, 24 and 26 flip their checkbox themselves and store the new
                // value. Their partners 16, 21, 23, 25 and 27 store the state the box already
                // shows, without flipping it.
                boolean autorun = !((MaterialCheckBox) ((ScanSettingsBinding) mainActivity.binding.scanSettings).autorunCheckBox).isChecked();
                ((MaterialCheckBox) ((ScanSettingsBinding) mainActivity.binding.scanSettings).autorunCheckBox).setChecked(autorun);
                AppSettings autorunSettings = AppSettings.getInstance();
                autorunSettings.fileScanAutorun = autorun;
                autorunSettings.prefs.put("PREF_FILE_SCAN_AUTORUN", Boolean.valueOf(autorun));
                return;
            case 16:
                boolean autorunChecked = ((MaterialCheckBox) ((ScanSettingsBinding) mainActivity.binding.scanSettings).autorunCheckBox).isChecked();
                AppSettings autorunCheckSettings = AppSettings.getInstance();
                autorunCheckSettings.fileScanAutorun = autorunChecked;
                autorunCheckSettings.prefs.put("PREF_FILE_SCAN_AUTORUN", Boolean.valueOf(autorunChecked));
                return;
            case 17:
                AppHelpers.pickFolder(mainActivity, 102);
                return;
            case 18:
                // Case 18 acts as stop or start. A live scan job is cancelled and the scanner
                // reset; otherwise search is closed and checkStorageAccess runs.
                LibraryScanner libraryScanner = mainActivity.scanner;
                Job scanJob = libraryScanner.coroutineJob;
                // A null job counts as inactive.
                if (scanJob != null ? scanJob.isActive() : false) {
                    Job activeJob = libraryScanner.coroutineJob;
                    if (activeJob != null) {
                        // Passing null cancels the job with the default CancellationException.
                        activeJob.cancel((java.util.concurrent.CancellationException) null);
                    }
                    // Resetting the job, counter, items and scannedFiles clears all scan state;
                    // MainCallbacks case 0 shows scannedFiles.size() as the total, so that counter
                    // drops to 0.
                    libraryScanner.coroutineJob = null;
                    libraryScanner.counter = 0;
                    libraryScanner.items.clear();
                    libraryScanner.scannedFiles.clear();
                    // The UI update is posted with index 1, where pull-to-refresh uses 0.
                    mainActivity.runOnUiThread(new UiUpdateTask(mainActivity, 1));
                    return;
                }
                mainActivity.closeSearch();
                mainActivity.checkStorageAccess();
                return;
            case 19:
                boolean scanAll = !((MaterialCheckBox) ((ScanSettingsBinding) mainActivity.binding.scanSettings).scanAllCheckBox).isChecked();
                ((MaterialCheckBox) ((ScanSettingsBinding) mainActivity.binding.scanSettings).scanAllCheckBox).setChecked(scanAll);
                AppSettings scanAllSettings = AppSettings.getInstance();
                scanAllSettings.fileScanAll = scanAll;
                scanAllSettings.prefs.put("PREF_FILE_SCAN_ALL", Boolean.valueOf(scanAll));
                // Unlike its partner case 21, which only calls refreshScanCounts, this flip also
                // runs filterCorrupted(0) on the view model and redraws the bookshelf.
                mainActivity.booksViewModel.filterCorrupted(0);
                mainActivity.updateBookshelf();
                return;
            case 20:
                // Case 20 flips the viewer brightness option. The setting is saved before the
                // checkbox is updated, and the reader is refreshed only once its book is ready.
                boolean brightness = !((MaterialCheckBox) ((SettingsBinding) mainActivity.binding.viewerSettings).m).isChecked();
                AppSettings brightnessSettings = AppSettings.getInstance();
                brightnessSettings.viewerScreenBrightness = brightness;
                brightnessSettings.prefs.put("PREF_VIEWER_SCREEN_BRIGHTNESS", Boolean.valueOf(brightness));
                ((MaterialCheckBox) ((SettingsBinding) mainActivity.binding.viewerSettings).m).setChecked(brightness);
                EpubReader epubReader = (EpubReader) mainActivity.binding.epubReader;
                if (epubReader.bookReady) {
                    epubReader.updateBrightnessVisibility();
                    return;
                }
                return;
            case 21:
                boolean scanAllChecked = ((MaterialCheckBox) ((ScanSettingsBinding) mainActivity.binding.scanSettings).scanAllCheckBox).isChecked();
                AppSettings scanAllCheckSettings = AppSettings.getInstance();
                scanAllCheckSettings.fileScanAll = scanAllChecked;
                scanAllCheckSettings.prefs.put("PREF_FILE_SCAN_ALL", Boolean.valueOf(scanAllChecked));
                mainActivity.refreshScanCounts();
                return;
            case 22:
                boolean downloads = !((MaterialCheckBox) ((ScanSettingsBinding) mainActivity.binding.scanSettings).downloadsCheckBox).isChecked();
                ((MaterialCheckBox) ((ScanSettingsBinding) mainActivity.binding.scanSettings).downloadsCheckBox).setChecked(downloads);
                AppSettings downloadsSettings = AppSettings.getInstance();
                downloadsSettings.fileScanDownloads = downloads;
                downloadsSettings.prefs.put("PREF_FILE_SCAN_DOWNLOADS", Boolean.valueOf(downloads));
                mainActivity.refreshScanCounts();
                return;
            case 23:
                boolean downloadsChecked = ((MaterialCheckBox) ((ScanSettingsBinding) mainActivity.binding.scanSettings).downloadsCheckBox).isChecked();
                AppSettings downloadsCheckSettings = AppSettings.getInstance();
                downloadsCheckSettings.fileScanDownloads = downloadsChecked;
                downloadsCheckSettings.prefs.put("PREF_FILE_SCAN_DOWNLOADS", Boolean.valueOf(downloadsChecked));
                mainActivity.refreshScanCounts();
                return;
            case 24:
                // wasFiltered is the state before the flip. If it was checked, the filter turns
                // off and the options panel goes GONE; if it was unchecked, the panel becomes
                // VISIBLE.
                boolean wasFiltered = ((MaterialCheckBox) ((ScanSettingsBinding) mainActivity.binding.scanSettings).filterCheckBox).isChecked();
                boolean filter = !wasFiltered;
                ((MaterialCheckBox) ((ScanSettingsBinding) mainActivity.binding.scanSettings).filterCheckBox).setChecked(filter);
                AppSettings filterSettings = AppSettings.getInstance();
                filterSettings.fileScanFilter = filter;
                filterSettings.prefs.put("PREF_FILE_SCAN_FILTER", Boolean.valueOf(filter));
                ((ScanSettingsBinding) mainActivity.binding.scanSettings).filterOptions.setVisibility(wasFiltered ? View.GONE : View.VISIBLE);
                mainActivity.refreshScanCounts();
                return;
            case 25:
                // Case 25 sets the options panel from the current state directly, where case 24
                // derives it from the pre-flip value.
                boolean filterChecked = ((MaterialCheckBox) ((ScanSettingsBinding) mainActivity.binding.scanSettings).filterCheckBox).isChecked();
                AppSettings filterCheckSettings = AppSettings.getInstance();
                filterCheckSettings.fileScanFilter = filterChecked;
                filterCheckSettings.prefs.put("PREF_FILE_SCAN_FILTER", Boolean.valueOf(filterChecked));
                ((ScanSettingsBinding) mainActivity.binding.scanSettings).filterOptions.setVisibility(filterChecked ? View.VISIBLE : View.GONE);
                mainActivity.refreshScanCounts();
                return;
            case 26:
                boolean hidden = !((MaterialCheckBox) ((ScanSettingsBinding) mainActivity.binding.scanSettings).hiddenCheckBox).isChecked();
                ((MaterialCheckBox) ((ScanSettingsBinding) mainActivity.binding.scanSettings).hiddenCheckBox).setChecked(hidden);
                AppSettings hiddenSettings = AppSettings.getInstance();
                hiddenSettings.fileScanHidden = hidden;
                hiddenSettings.prefs.put("PREF_FILE_SCAN_HIDDEN", Boolean.valueOf(hidden));
                mainActivity.refreshScanCounts();
                return;
            case 27:
                boolean hiddenChecked = ((MaterialCheckBox) ((ScanSettingsBinding) mainActivity.binding.scanSettings).hiddenCheckBox).isChecked();
                AppSettings hiddenCheckSettings = AppSettings.getInstance();
                hiddenCheckSettings.fileScanHidden = hiddenChecked;
                hiddenCheckSettings.prefs.put("PREF_FILE_SCAN_HIDDEN", Boolean.valueOf(hiddenChecked));
                mainActivity.refreshScanCounts();
                return;
            case 28:
                // Case 28 shows the search-history popup only while the binding exists and the
                // activity is not finishing, so a click that arrives during teardown does nothing.
                if (mainActivity.binding != null && !mainActivity.isFinishing()) {
                    View readerMenuView = LayoutInflater.from(mainActivity).inflate(R.layout.popup_search_history, null, false);
                    View deleteItem = (LinearLayout) AppHelpers.findChildViewById(readerMenuView, R.id.menu_clear_history);
                    if (deleteItem == null) {
                        // The popup layout must contain menu_clear_history; without it the click
                        // throws instead of showing a popup.
                        throw new NullPointerException("Missing required view with ID: ".concat(readerMenuView.getResources().getResourceName(R.id.menu_clear_history)));
                    }
                    // This popup is anchored to the clicked view rather than the search field, and
                    // its single clear-history item gets PopupMenuClickListener index 0.
                    PopupWindow readerPopup = AppHelpers.showPopup(view, (ScrollView) readerMenuView, false);
                    deleteItem.setOnClickListener(new PopupMenuClickListener(mainActivity, readerPopup, 0));
                }
                return;
            default:
                // Default covers every index above 28, and any negative one. It reads the
                // brightness checkbox without flipping it, saves that state and, when a book is
                // ready, refreshes the reader.
                boolean brightnessChecked = ((MaterialCheckBox) ((SettingsBinding) mainActivity.binding.viewerSettings).m).isChecked();
                AppSettings brightnessCheckSettings = AppSettings.getInstance();
                brightnessCheckSettings.viewerScreenBrightness = brightnessChecked;
                brightnessCheckSettings.prefs.put("PREF_VIEWER_SCREEN_BRIGHTNESS", Boolean.valueOf(brightnessChecked));
                ((MaterialCheckBox) ((SettingsBinding) mainActivity.binding.viewerSettings).m).setChecked(brightnessChecked);
                EpubReader reader = (EpubReader) mainActivity.binding.epubReader;
                if (reader.bookReady) {
                    reader.updateBrightnessVisibility();
                    return;
                }
                return;
        }
    }
}
