/*
 * Singleton that loads the app's settings from SharedPreferences once, at construction, into
 * public mutable fields. Reads go through the SharedPreferences held by a PreferencesWriter, and
 * writes go through its putString. Assigning a scalar field changes only memory, because this
 * class has no method that writes one back. The three string lists are stored as one ';'-joined
 * string each and are persisted only when their save method is called. Book-file lists are not
 * cached: they are parsed from a per-type key on every read and serialized on every save.
 */
package app.settings;

import app.storage.PreferencesWriter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import ru.quavilio.epubreader.R;
import utils.ObjectSerializer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.quavilio.epubreader.App;

public final class AppSettings {

    /**
     * Volatile is needed for the double-checked locking in getInstance, so that a thread that sees
     * a non-null reference also sees the fully constructed object.
     */
    public static volatile AppSettings instance;
    /**
     * Built with the application context and mode 1; its preferences field is cast to
     * SharedPreferences for every read.
     */
    public final PreferencesWriter prefs;
    /**
     * The four lists are raw ArrayLists with final references, so callers change their contents in
     * place and then call the matching save method (searchHistory has none here).
     */
    public final ArrayList boughtProducts = new ArrayList();
    public final ArrayList filterList = new ArrayList();
    public final ArrayList excludeList = new ArrayList();
    public final ArrayList searchHistory = new ArrayList();
    public String latestBookTitle;
    public boolean premiumActivated = false;
    public boolean adsRemoved = false;
    public boolean nightMode = false;
    public boolean debugLogger;
    public boolean debugPurchases;
    public boolean listGrid = true;
    public boolean fileScanAll;
    public boolean fileScanDownloads;
    public boolean fileScanFilter;
    public boolean fileScanHidden;
    public boolean fileScanAutorun;
    public boolean viewerScreenBrightness;
    public boolean scrollVolume;
    public boolean saveLastOpen;
    public boolean showRatingApp;
    public boolean showPreview;
    public boolean showOnboarding;
    public int fileScanExcludedTotal;
    public int donate1Counter = 0;
    public int donate3Counter = 0;
    public int donate5Counter = 0;
    public int donate10Counter = 0;
    public int donate15Counter = 0;
    public int donate30Counter = 0;
    public int donate50Counter = 0;
    public int donate100Counter = 0;
    public int launchCounter = 0;
    public int supportShowCount = 0;
    public int ratingReadCounter = 0;
    public int booksOpenCount = 0;
    public int lastOpenBookFilePos = 0;
    public int listColumnCount;
    public int listSortType;
    public int listSortOrder;

    /**
     * Needs App.instance to be set already. Each key is read with a default, and those defaults
     * are what a fresh install sees. For example, fileScanAll starts true and fileScanDownloads
     * starts false.
     */
    public AppSettings() {
        Context context = App.instance.getApplicationContext();
        this.prefs = new PreferencesWriter(context, 1);
        SharedPreferences pref = (SharedPreferences) this.prefs.preferences;
        this.latestBookTitle = pref.getString("PREF_LATEST_BOOK_TITLE", null);
        this.premiumActivated = pref.getBoolean("PREF_PREMIUM_ACTIVATED", false);
        this.adsRemoved = pref.getBoolean("PREF_ADS_REMOVED", false);
        this.nightMode = pref.getBoolean("NIGHT_MODE", false);
        this.debugLogger = pref.getBoolean("PREF_DEBUG_LOGGER", false);
        this.debugPurchases = pref.getBoolean("PREF_DEBUG_PURCHASES", false);
        this.listGrid = pref.getBoolean("PREF_LIST_GRID", true);
        this.fileScanAll = pref.getBoolean("PREF_FILE_SCAN_ALL", true);
        this.fileScanDownloads = pref.getBoolean("PREF_FILE_SCAN_DOWNLOADS", false);
        this.fileScanFilter = pref.getBoolean("PREF_FILE_SCAN_FILTER", false);
        this.fileScanHidden = pref.getBoolean("PREF_FILE_SCAN_HIDDEN", false);
        this.fileScanAutorun = pref.getBoolean("PREF_FILE_SCAN_AUTORUN", true);
        this.viewerScreenBrightness = pref.getBoolean("PREF_VIEWER_SCREEN_BRIGHTNESS", true);
        this.scrollVolume = pref.getBoolean("PREF_SCROLL_VOLUME", true);
        this.saveLastOpen = pref.getBoolean("PREF_SAVE_LAST_OPEN", false);
        this.showRatingApp = pref.getBoolean("PREF_SHOW_RATING_APP", true);
        this.showPreview = pref.getBoolean("PREF_SHOW_PREVIEW", true);
        this.showOnboarding = pref.getBoolean("PREF_SHOW_ONBOARDING", true);
        this.fileScanExcludedTotal = pref.getInt("PREF_FILE_SCAN_EXCLUDED_TOTAL", 0);
        this.donate1Counter = pref.getInt("PREF_DONATE_1_DOLLAR_COUNTER", 0);
        this.donate3Counter = pref.getInt("PREF_DONATE_3_DOLLARS_COUNTER", 0);
        this.donate5Counter = pref.getInt("PREF_DONATE_5_DOLLARS_COUNTER", 0);
        this.donate10Counter = pref.getInt("PREF_DONATE_10_DOLLARS_COUNTER", 0);
        this.donate15Counter = pref.getInt("PREF_DONATE_15_DOLLARS_COUNTER", 0);
        this.donate30Counter = pref.getInt("PREF_DONATE_30_DOLLARS_COUNTER", 0);
        this.donate50Counter = pref.getInt("PREF_DONATE_50_DOLLARS_COUNTER", 0);
        this.donate100Counter = pref.getInt("PREF_DONATE_100_DOLLARS_COUNTER", 0);
        this.launchCounter = pref.getInt("PREF_APP_LAUNCH_COUNTER", 0);
        this.supportShowCount = pref.getInt("PREF_SUPPORT_PROJECT_SHOW_COUNT", 0);
        this.ratingReadCounter = pref.getInt("PREF_RATING_READ_COUNTER", 0);
        this.booksOpenCount = pref.getInt("PREF_BOOKS_OPEN_COUNT", 0);
        this.lastOpenBookFilePos = pref.getInt("PREF_LAST_OPEN_BOOK_FILE_POS", 0);
        // The default comes from a resource integer, so it follows whichever resource value
        // applies to the current configuration.
        this.listColumnCount = pref.getInt("PREF_LIST_COLUMN_COUNT", context.getResources().getInteger(R.integer.list_column_count));
        // -1 and 1 are simply the values used when nothing has been stored yet.
        this.listSortType = pref.getInt("PREF_LIST_SORT_TYPE", -1);
        this.listSortOrder = pref.getInt("PREF_LIST_SORT_ORDER", 1);
        // The empty check matters because "".split(";") returns one empty string, which would add
        // a bogus "" entry. "a;b" loads as [a, b], and split drops trailing empties, so "a;" loads
        // as [a]. Entries must not contain ';', or they come back split in two.
        String productsAll = pref.getString("PREF_BOUGHT_PRODUCTS", "");
        ArrayList temp = TextUtils.isEmpty(productsAll)
                ? new ArrayList()
                : new ArrayList(Arrays.asList(productsAll.split(";")));
        // The lists start empty because they are instance fields, so addAll leaves them holding
        // exactly the stored entries.
        this.boughtProducts.addAll(temp);
        String excludeListStr = pref.getString("PREF_FILE_SCAN_EXCLUDE_LIST", "");
        temp = TextUtils.isEmpty(excludeListStr)
                ? new ArrayList()
                : new ArrayList(Arrays.asList(excludeListStr.split(";")));
        this.excludeList.addAll(temp);
        String filterListStr = pref.getString("PREF_FILE_SCAN_FILTER_LIST", "");
        temp = TextUtils.isEmpty(filterListStr)
                ? new ArrayList()
                : new ArrayList(Arrays.asList(filterListStr.split(";")));
        this.filterList.addAll(temp);
        // Unlike the other lists, search history is parsed with ObjectSerializer.parseList rather
        // than split on ';'.
        String json = pref.getString("PREF_SEARCH_HISTORY", "");
        temp = TextUtils.isEmpty(json)
                ? new ArrayList()
                : new ArrayList(ObjectSerializer.parseList(json));
        this.searchHistory.addAll(temp);
    }

    /**
     * The first null check avoids taking the lock once the instance exists. The second check,
     * inside the lock, stops two threads that both saw null from each constructing their own
     * AppSettings; only the first one in creates it.
     */
    public static AppSettings getInstance() {
        if (instance == null) {
            synchronized (AppSettings.class) {
                if (instance == null) {
                    instance = new AppSettings();
                }
            }
        }
        return instance;
    }

    /**
     * Type 0, 1 and 2 select the all, recent and favorite keys. Any other type, or a stored value
     * that is missing or empty, yields a new empty list.
     */
    public final List getBookFiles(int type) {
        String key = null;
        switch (type) {
            case 0:
                key = "PREF_BOOK_FILES_ALL";
                break;
            case 1:
                key = "PREF_BOOK_FILES_RECENT";
                break;
            case 2:
                key = "PREF_BOOK_FILES_FAVORITE";
                break;
        }
        // Unknown types leave key null, and TextUtils.isEmpty treats null as empty.
        if (TextUtils.isEmpty(key)) {
            return new ArrayList();
        }
        String json = ((SharedPreferences) this.prefs.preferences).getString(key, null);
        return TextUtils.isEmpty(json)
                ? new ArrayList()
                : ObjectSerializer.parseList(json);
    }

    /**
     * Uses the same type-to-key mapping as getBookFiles and replaces the whole stored value. An
     * unknown type writes nothing and reports nothing.
     */
    public final void saveBookFiles(int type, List list) {
        String key = null;
        switch (type) {
            case 0:
                key = "PREF_BOOK_FILES_ALL";
                break;
            case 1:
                key = "PREF_BOOK_FILES_RECENT";
                break;
            case 2:
                key = "PREF_BOOK_FILES_FAVORITE";
                break;
        }
        if (!TextUtils.isEmpty(key)) {
            String json = ObjectSerializer.listToString(list);
            this.prefs.putString(key, json);
        }
    }

    /**
     * Joins excludeList with ';' between items, so [a, b, c] becomes "a;b;c" and an empty list
     * becomes "", which the constructor reads back as an empty list. Each element is cast to
     * String, so a non-String element throws ClassCastException before anything is written.
     */
    public final void saveExcludeList() {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (true) {
            if (i < this.excludeList.size()) {
                String temp = (String) this.excludeList.get(i);
                sb.append(temp);
                ++i;
                // The separator is added only when another item follows, so no trailing ';' is
                // written.
                if (i < this.excludeList.size()) {
                    sb.append(";");
                }
            } else {
                String temp = sb.toString();
                // This branch is the loop's only exit, so the preference is written exactly once,
                // after every item has been appended.
                this.prefs.putString("PREF_FILE_SCAN_EXCLUDE_LIST", temp);
                return;
            }
        }
    }

    /**
     * Same format and rules as saveExcludeList, for filterList under PREF_FILE_SCAN_FILTER_LIST.
     */
    public final void saveFilterList() {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (true) {
            if (i < this.filterList.size()) {
                String temp = (String) this.filterList.get(i);
                sb.append(temp);
                ++i;
                if (i < this.filterList.size()) {
                    sb.append(";");
                }
            } else {
                String temp = sb.toString();
                this.prefs.putString("PREF_FILE_SCAN_FILTER_LIST", temp);
                return;
            }
        }
    }

    /**
     * Same ';'-joined format for boughtProducts, which the constructor splits back on load. ["x",
     * "y"] round-trips as "x;y".
     */
    public final void saveBoughtProducts() {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (true) {
            if (i < this.boughtProducts.size()) {
                String temp = (String) this.boughtProducts.get(i);
                sb.append(temp);
                ++i;
                if (i < this.boughtProducts.size()) {
                    sb.append(";");
                }
            } else {
                String temp = sb.toString();
                this.prefs.putString("PREF_BOUGHT_PRODUCTS", temp);
                return;
            }
        }
    }
}
