/*
 * Handles sorting for MainActivity. It shows long toasts by string resource id, and setSortType
 * applies a new list sort type. After the new type is stored, each of the books and favorites
 * adapters re-runs its filter with its current query. When the stored type resolves to
 * SortMode.NONE, the filters are not re-run, so the lists keep their current order.
 */
package ru.quavilio.epubreader.activity;

import android.widget.Toast;

import com.google.android.gms.internal.ads.StringHelpers;

import ru.quavilio.epubreader.adapter.BookListAdapter;
import ru.quavilio.epubreader.adapter.SectionsAdapter;
import ru.quavilio.epubreader.adapter.SortMode;

import app.settings.AppSettings;

import app.support.SortModeResolver;

public final class SortController {
    public final MainActivity activity;

    public SortController(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public final void showMessage(int id) {
        StringHelpers.showToast(this.activity, id, Toast.LENGTH_LONG);
    }

    /**
     * Does nothing when the type is unchanged; otherwise stores it in memory and preferences, then
     * refilters the books and favorites lists.
     */
    public final void setSortType(int sortType) {
        if (AppSettings.getInstance().listSortType != sortType) {
            AppSettings appSettings = AppSettings.getInstance();
            appSettings.listSortType = sortType;
            // putInt takes the value first and the key second.
            appSettings.prefs.putInt(sortType, "PREF_LIST_SORT_TYPE");
            SectionsAdapter sectionsAdapter = this.activity.pagerAdapter;
            BookListAdapter booksAdapter = sectionsAdapter.booksAdapter;
            SortMode sortMode = SortModeResolver.fromValue(AppSettings.getInstance().listSortType);
            if (sortMode != SortMode.NONE) {
                booksAdapter.filter.filter(booksAdapter.query);
            }
            BookListAdapter favoritesAdapter = sectionsAdapter.favoritesAdapter;
            // The type is resolved again here, giving the same result as the check above because
            // listSortType has not changed in between.
            if (SortModeResolver.fromValue(AppSettings.getInstance().listSortType) != SortMode.NONE) {
                favoritesAdapter.filter.filter(favoritesAdapter.query);
            }
        }
    }
}
