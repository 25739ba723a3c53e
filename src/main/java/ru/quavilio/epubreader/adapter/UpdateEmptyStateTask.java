/*
 * Picks a title state for a BookListAdapter's section and passes it to SectionsAdapter.setTitle
 * with the adapter's view mode. The state depends on whether the list is empty and whether a
 * search is running.
 */
package ru.quavilio.epubreader.adapter;

import components.AppComponents;

import java.util.List;

public final class UpdateEmptyStateTask implements Runnable {
    public final BookListAdapter adapter;
    public final List list;
    public final boolean searching;

    public UpdateEmptyStateTask(BookListAdapter bookListAdapter, List list, boolean searching) {
        this.adapter = bookListAdapter;
        this.list = list;
        this.searching = searching;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BookListAdapter bookListAdapter = this.adapter;
        AppComponents appComponents = bookListAdapter.host;
        boolean isEmpty = this.list.isEmpty();
        SectionsAdapter sectionsAdapter = (SectionsAdapter) appComponents.target;
        int viewMode = bookListAdapter.viewMode;
        // For view mode 2, nothing is set until the sections adapter holds a title entry for key
        // 2.
        if (viewMode == 2) {
            if (!sectionsAdapter.titles.containsKey(2)) {
                return;
            }
        }
        // An empty list gives EMPTY_SEARCH while searching and HIDE_LIST otherwise. Any non-empty
        // list gives SHOW_LIST.
        String state = "SHOW_LIST";
        if (this.searching) {
            if (isEmpty) {
                state = "EMPTY_SEARCH";
            }
        } else if (isEmpty) {
            state = "HIDE_LIST";
        }
        sectionsAdapter.setTitle(viewMode, state);
    }
}
