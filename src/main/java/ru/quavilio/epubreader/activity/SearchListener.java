/*
 * Turns search box events into MainActivity calls. The activity's currentScreen decides whether
 * the search-history screen must be opened or closed first, and the shared AppSettings keeps the
 * history list and its stored copy in step.
 */
package ru.quavilio.epubreader.activity;

import android.text.TextUtils;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import app.resources.util.ComponentFactory;
import app.settings.AppSettings;
import binding.ToolbarBinding;
import utils.ObjectSerializer;

/**
 * The toolbar search box: typing filters the current tab by file name, a submitted query goes to
 * the search history, focusing an empty box shows the history, closing ends the search.
 */
public final class SearchListener implements listeners.SearchListener {
    public final MainActivity activity;

    public SearchListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Reads the selected position from the tab layout held in the binding's eleventh slot;
     * onQueryChanged filters only that tab.
     */
    private int currentTab() {
        return ((TabLayout) ((ComponentFactory) activity.binding.eleventh).senary).getSelectedTabPosition();
    }

    @Override
    public final void onQueryChanged(String query) {
        // A non-empty query leaves the history screen before filtering; an empty query keeps the
        // history open.
        if (!TextUtils.isEmpty(query) && activity.currentScreen == MainActivity.Screen.SEARCH_HISTORY) {
            activity.closeSearchHistory();
        }
        activity.pagerAdapter.setQuery(currentTab(), query);
    }

    @Override
    public final void onQuerySubmitted(String query) {
        String text = query.trim();
        if (text.isEmpty()) {
            return;
        }
        AppSettings settings = AppSettings.getInstance();
        ArrayList history = settings.searchHistory;
        // Removing the text first keeps one entry per query. For example, with history [b, a],
        // submitting " a " trims to a, removes it and inserts it at 0, giving [a, b]; the whole
        // list is then serialized and stored.
        history.remove(text);
        history.add(0, text);
        settings.prefs.putString("PREF_SEARCH_HISTORY", ObjectSerializer.serialize(history));
    }

    @Override
    public final void onSearchFocused() {
        if (activity.currentScreen == MainActivity.Screen.MAIN
                && TextUtils.isEmpty(((ToolbarBinding) activity.binding.twentieth).tenth.getSearchText())) {
            activity.showSearchHistory();
        }
    }

    @Override
    public final void onSearchClosed() {
        if (activity.currentScreen == MainActivity.Screen.SEARCH_HISTORY) {
            activity.closeSearchHistory();
        }
        activity.closeSearch();
    }
}
