/*
 * Filters and orders the adapter's book list, then hands the result back to that adapter.
 * performFiltering reads adapter.books and keeps the books whose filename matches the query. It
 * sorts them by query match when a query is given, and otherwise by the saved sort mode and
 * direction. publishResults takes the list from FilterResults, falling back to an empty list, and
 * submits it to the adapter with an UpdateEmptyStateTask that ListAdapter runs after the list is
 * committed.
 */
package ru.quavilio.epubreader.adapter;

import android.widget.Filter;

import java.util.Iterator;
import java.util.List;

import lists.FileList;
import checks.Checks;
import app.compat2.BookFileComparator;
import app.compat2.FilenameMatchComparator;
import helpers.ListHelpers;
import app.settings.AppSettings;
import app.support.SortModeResolver;
import text.TextHelper;

import kotlin.collections.CollectionsKt;

import ru.quavilio.epubreader.model.BookFile;

public final class BookFilter extends Filter {
    /**
     * Source of the books to filter and target of submitList; the filter reads books and query
     * state from it but never assigns its fields.
     */
    public final BookListAdapter adapter;

    public BookFilter(BookListAdapter bookListAdapter) {
        this.adapter = bookListAdapter;
    }

    @Override // android.widget.Filter
    public final Filter.FilterResults performFiltering(CharSequence charSequence) {
        String query;
        boolean matches;
        // A null query and an empty one are treated alike: both keep every book and use the saved
        // sort settings.
        if (charSequence == null || (query = charSequence.toString()) == null) {
            query = "";
        }
        boolean hasQuery = query.length() > 0;
        Filter.FilterResults filterResults = new Filter.FilterResults();
        FileList files = ListHelpers.createList();
        // books is typed Object on the adapter, so it is cast to Iterable here; it holds BookFile
        // items from setBooks or its initial empty list.
        for (Object item : (Iterable) this.adapter.books) {
            BookFile bookFile = (BookFile) item;
            if (hasQuery) {
                String filename = bookFile.getFilename();
                Checks.checkNotNullValue("getFilename(...)", filename);
                // With a query, a book stays only if TextHelper.contains matches the query inside
                // its filename; without one, every book stays.
                matches = TextHelper.contains(filename, query, true);
            } else {
                matches = true;
            }
            if (matches) {
                files.add(bookFile);
            }
        }
        List list = ListHelpers.build(files);
        // Without a query the saved settings drive the order, and SortMode.NONE leaves the order
        // of adapter.books unchanged.
        if (!hasQuery) {
            int sortType = AppSettings.getInstance().listSortType;
            final SortMode sortMode = SortModeResolver.fromValue(sortType);
            final int sortOrder = AppSettings.getInstance().listSortOrder;
            List entries = SortOrder.entries;
            entries.getClass();
            // Look up the saved sort order; ascending when nothing matches
            Object match = null;
            Iterator iterator = entries.iterator();
            while (true) {
                if (iterator.hasNext()) {
                    Object next = iterator.next();
                    if (((SortOrder) next).value == sortOrder) {
                        match = next;
                        break;
                    }
                } else {
                    break;
                }
            }
            SortOrder sortDirection = (SortOrder) match;
            if (sortDirection == null) {
                sortDirection = SortOrder.ASCENDING;
            }
            if (sortMode != SortMode.NONE) {
                list = CollectionsKt.sortedWith(list, new BookFileComparator(sortMode, sortDirection));
            }
        } else {
            // With a query the saved sort settings are ignored, and FilenameMatchComparator orders
            // the matches against the query.
            list = CollectionsKt.sortedWith(list, new FilenameMatchComparator(0, query));
        }
        filterResults.values = list;
        return filterResults;
    }

    @Override // android.widget.Filter
    public final void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
        String query;
        Object result = null;
        // values is used only when it is a List; null results or any other type end up as the
        // empty list.
        Object values = filterResults != null ? filterResults.values : null;
        if (values instanceof List) {
            result = values;
        }
        List list = (List) result;
        List emptyList = CollectionsKt.emptyList();
        if (list == null) {
            list = emptyList;
        }
        if (charSequence == null || (query = charSequence.toString()) == null) {
            query = "";
        }
        boolean hasQuery = query.length() > 0;
        BookListAdapter bookListAdapter = this.adapter;
        // The empty list is submitted only while a query is active, and always before the result is
        // submitted.
        if (hasQuery) {
            bookListAdapter.submitList(emptyList);
        }
        // The commit callback gets the same list and query flag that were submitted, so the state
        // it applies matches what is on screen.
        bookListAdapter.submitList(list, new UpdateEmptyStateTask(bookListAdapter, list, hasQuery));
    }
}
