/*
 * Shows books in a RecyclerView through ListAdapter diffing and exposes BookFilter for searching
 * them. setBooks stores new books and setQuery stores a new query, and both then run the filter,
 * whose publishResults submits the visible list back here. Views are inflated in a compact or a
 * full layout and bound by BookViewHolder. Payloads can rebind only the cover or the preview
 * state. Section titles are written on the host's owner, cast to SectionsAdapter, to switch
 * between searching, list and empty states.
 */
package ru.quavilio.epubreader.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.play_billing.AppHelpers;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.util.Iterator;
import java.util.List;

import bindings.BookItemBinding;
import lists.FileList;
import checks.Checks;
import core.ActivityTaskData;
import components.AppComponents;
import helpers.ListHelpers;
import kotlin.collections.CollectionsKt;
import views.BookCardBinding;

import ru.quavilio.epubreader.R;
import ru.quavilio.epubreader.model.BookFile;
import app.settings.AppSettings;
import app.tasks.CoverLoadRequest;

public final class BookListAdapter extends ListAdapter implements Filterable {
    public boolean compactLayout;
    public final BookFilter filter;
    public final AppComponents host;
    /**
     * Unfiltered source for BookFilter, typed Object; it starts as an empty list and is replaced
     * only in setBooks.
     */
    public Object books;
    /**
     * Last query accepted by setQuery; an empty string means no filtering.
     */
    public String query;
    /**
     * Passed to BookViewHolder.bind and used as the key for setTitle; mode 2 gets a title only
     * when sections.titles already has key 2.
     */
    public final int viewMode;

    public BookListAdapter(int mode, AppComponents host) {
        super(new DiffCallback(0));
        this.viewMode = mode;
        this.host = host;
        // This is read once here. onCreateViewHolder inflates by this field, so a later settings
        // change takes effect only if the field is updated.
        this.compactLayout = AppSettings.getInstance().listGrid;
        this.books = CollectionsKt.emptyList();
        this.query = "";
        this.filter = new BookFilter(this);
        // Stable ids need getItemId to give the same value for the same book across updates, which
        // the SHA-1 based id provides.
        setHasStableIds(true);
    }

    @Override
    public final int getItemCount() {
        // Counts the list last submitted by BookFilter, not books, so with a query this is the
        // number of matches.
        return getCurrentList().size();
    }

    @Override
    public final long getItemId(int position) {
        // The id is the hash of the book's SHA-1 string, not of its position, so it follows the
        // book when filtering or sorting moves it.
        return ((BookFile)getItem(position)).getSha1().hashCode();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Full bind; the payload overload below also ends up here for an empty or unrecognised
        // payload.
        BookViewHolder viewHolder = (BookViewHolder)holder;
        BookFile bookFile = (BookFile)getItem(position);
        Checks.checkNotNull(bookFile);
        viewHolder.bind(this.viewMode, bookFile, this.host);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        Checks.checkNotNullParameter("payloads", payloads);
        BookViewHolder viewHolder = (BookViewHolder)holder;
        // Only the last payload counts when several were merged for one position; an empty list
        // means a full bind.
        Object payload = payloads.isEmpty() ? null : payloads.get(payloads.size() - 1);

        if(payload instanceof UpdatePreviewImage) {
            // UpdatePreviewImage is sent by highlightBySha1 and reloads only the cover for that
            // SHA-1, leaving the other bound views as they are.
            viewHolder.loadCover(((UpdatePreviewImage)payload).sha1);
        } else if(payload instanceof ShowPreviewPayload) {
            viewHolder.showImage();
        } else if(payload instanceof HidePreviewPayload) {
            viewHolder.showPlaceholder();
        } else {
            BookFile bookFile = (BookFile)getItem(position);
            Checks.checkNotNull(bookFile);
            viewHolder.bind(this.viewMode, bookFile, this.host);
        }
    }

    @Override
    public final Filter getFilter() {
        return this.filter;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Checks.checkNotNullParameter("parent", parent);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Compact mode uses the card layout with a title_count view; otherwise the row layout with
        // file name and line views is used.
        if(this.compactLayout) {
            View view = inflater.inflate(R.layout.book_item_compact, parent, false);
            int id = R.id.cover;
            // id is set before each lookup, so when a view is missing the exception below names
            // the first absent ID in this chain.
            ImageView cover = (ImageView)AppHelpers.findChildViewById(view, id);
            if(cover != null) {
                id = R.id.cover_overlay;
                AppCompatImageView coverOverlay = (AppCompatImageView)AppHelpers.findChildViewById(view, id);
                if(coverOverlay != null) {
                    id = R.id.file_type;
                    ImageView fileType = (ImageView)AppHelpers.findChildViewById(view, id);
                    if(fileType != null) {
                        id = R.id.loader;
                        CircularProgressIndicator loader = (CircularProgressIndicator)AppHelpers.findChildViewById(view, id);
                        if(loader != null) {
                            id = R.id.title_count;
                            AppCompatTextView titleCount = (AppCompatTextView)AppHelpers.findChildViewById(view, id);
                            if(titleCount != null) {
                                id = R.id.title;
                                AppCompatTextView title = (AppCompatTextView)AppHelpers.findChildViewById(view, id);
                                if(title != null) {
                                    BookCardBinding binding = new BookCardBinding((CardView)view, cover, coverOverlay, fileType, loader, titleCount, title);
                                    return new BookViewHolder(binding);
                                }
                            }
                        }
                    }
                }
            }

            String missingId = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        View view = inflater.inflate(R.layout.book_item, parent, false);
        int id = R.id.cover;
        ImageView cover = (ImageView)AppHelpers.findChildViewById(view, id);
        if(cover != null) {
            id = R.id.cover_overlay;
            AppCompatImageView coverOverlay = (AppCompatImageView)AppHelpers.findChildViewById(view, id);
            if(coverOverlay != null) {
                id = R.id.file_type;
                ImageView fileType = (ImageView)AppHelpers.findChildViewById(view, id);
                if(fileType != null) {
                    id = R.id.loader;
                    CircularProgressIndicator loader = (CircularProgressIndicator)AppHelpers.findChildViewById(view, id);
                    if(loader != null) {
                        id = R.id._file_name;
                        AppCompatTextView fileName = (AppCompatTextView)AppHelpers.findChildViewById(view, id);
                        if(fileName != null) {
                            id = R.id.line;
                            TextView line = (TextView)AppHelpers.findChildViewById(view, id);
                            if(line != null) {
                                id = R.id.title;
                                TextView title = (TextView)AppHelpers.findChildViewById(view, id);
                                if(title != null) {
                                    BookItemBinding binding = new BookItemBinding((ConstraintLayout)view, cover, coverOverlay, fileType, loader, fileName, line, title);
                                    return new BookViewHolder(binding);
                                }
                            }
                        }
                    }
                }
            }
        }

        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Clearing both callbacks keeps a cover or preview load that completes later from updating
        // a holder that now shows another book.
        BookViewHolder viewHolder = (BookViewHolder)holder;
        Checks.checkNotNullParameter("holder", viewHolder);
        CoverLoadRequest task = viewHolder.coverTask;
        if(task != null) {
            task.callback = null;
        }

        viewHolder.coverTask = null;

        ActivityTaskData previewTask = viewHolder.previewTask;
        if(previewTask != null) {
            previewTask.callback = null;
        }

        viewHolder.previewTask = null;
        // The placeholder is restored so the recycled view does not show the old cover before its
        // next bind.
        viewHolder.showPlaceholder();
    }

    public final void setQuery(String query) {
        Checks.checkNotNullParameter("query", query);
        // Setting the same query again returns early, so the filter is not re-run and no title
        // changes.
        if(Checks.areEqual(this.query, query)) {
            return;
        }

        this.query = query;
        if(query.length() > 0) {
            SectionsAdapter sections = (SectionsAdapter)this.host.owner;
            // For mode 2 SEARCHING_FILES is set only when sections already has an entry for key 2;
            // other modes always get it while the query is non-empty.
            boolean noState = this.viewMode == 2 && !sections.titles.containsKey(2);

            if(!noState) {
                sections.setTitle(this.viewMode, "SEARCHING_FILES");
            }
        }

        // An empty query also reaches the filter, which then restores the full, sorted list.
        this.filter.filter(this.query);
    }

    public final void setBooks(List list) {
        Checks.checkNotNullParameter("list", list);
        // An equal list skips copying and filtering and only refreshes the section title: with
        // query "x" and an empty list the title becomes EMPTY_SEARCH, with no query it becomes
        // HIDE_LIST, and any non-empty list gives SHOW_LIST.
        if(Checks.areEqual(this.books, list)) {
            boolean empty = list.isEmpty();
            boolean hasQuery = this.query.length() > 0;

            SectionsAdapter sections = (SectionsAdapter)this.host.owner;
            if(this.viewMode == 2) {
                if(!sections.titles.containsKey(2)) {
                    return;
                }
            }

            final String state = hasQuery ? (empty ? "EMPTY_SEARCH" : "SHOW_LIST") :
                    (empty ? "HIDE_LIST" : "SHOW_LIST");

            sections.setTitle(this.viewMode, state);
            return;
        }

        FileList copies = ListHelpers.createList();
        Iterator iterator = list.iterator();
        while(iterator.hasNext()) {
            BookFile source = (BookFile)iterator.next();
            // Each item goes through BookFile.copy, whose result must not be null; books then
            // holds these results rather than the caller's list.
            BookFile copy = BookFile.copy(source);
            Checks.checkNotNullValue("copy(...)", copy);
            copies.add(copy);
        }

        this.books = ListHelpers.build(copies);
        // The current query is re-applied to the new books, so an active search stays in effect.
        this.filter.filter(this.query);
    }

    /**
     * Scans getCurrentList(), the same list getItemCount() counts, and stops at the first equal
     * SHA-1. Only that position gets UpdatePreviewImage, which onBindViewHolder turns into a cover
     * load.
     */
    public final void highlightBySha1(String sha1) {
        Checks.checkNotNullParameter("sha1", sha1);
        int count = getItemCount();
        int index = 0;
        while(index < count) {
            BookFile bookFile = (BookFile)getCurrentList().get(index);
            String stored = bookFile.getSha1();
            Checks.checkNotNullValue("getSha1(...)", stored);
            if(sha1.equals(stored)) {
                notifyItemChanged(index, new UpdatePreviewImage(sha1));
                return;
            }

            ++index;
        }
    }
}
