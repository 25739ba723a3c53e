/*
 * Pages the library into sections, each page bound to a nested book list. The size of the titles
 * map sets how many pages exist. bindSection picks the section's BookListAdapter, installs an
 * animator and a grid or linear layout manager taken from AppSettings, then attaches the adapter.
 * Payload binds either refresh only the state view or toggle the nested list's animator. setQuery
 * and setItems forward to the same per-section adapters, and onViewRecycled detaches the nested
 * adapter when a page holder is recycled.
 */
package ru.quavilio.epubreader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.play_billing.AppHelpers;

import java.util.HashMap;
import java.util.List;

import app.compat2.ScaleFadeAnimator;
import components.AppComponents;
import app.settings.AppSettings;
import app.reader.tasks.CoverLoadCallback;
import app.resources.util.ComponentFactory;

import ru.quavilio.epubreader.R;
import ru.quavilio.epubreader.customviews.SearchingFiles;

/**
 * Hosts one page per section: 0 books, 1 recent, 2 favorites. Each page holds a nested list bound
 * to that section's own BookListAdapter.
 */
public final class SectionsAdapter extends RecyclerView.Adapter {
    public final BookListAdapter booksAdapter;
    public final BookListAdapter recentAdapter;
    public final BookListAdapter favoritesAdapter;
    /**
     * Maps each section position to its current title. The key set fixes the page count, and a
     * null value means no title has been set yet.
     */
    public final HashMap titles = new HashMap<>();
    /**
     * Last query passed to setQuery. One value is kept for all sections and compared before
     * anything is forwarded.
     */
    public String query = "";
    /**
     * When true, setTitle rejects every title except SEARCHING_FILES.
     */
    public boolean searching = false;

    public SectionsAdapter(CoverLoadCallback coverLoadCallback) {
        // Stable ids, equal to the position, let RecyclerView match each page to its holder across
        // change notifications.
        setHasStableIds(true);
        // There are 2 sections, or 3 when premium is active at construction time. The favorites
        // adapter is created either way.
        titles.put(0, null);
        titles.put(1, null);
        if (AppSettings.getInstance().premiumActivated) {
            titles.put(2, null);
        }
        // All three list adapters share one AppComponents instance, built around this adapter and
        // the cover callback.
        AppComponents appComponents = new AppComponents(this, coverLoadCallback, 23, false);
        booksAdapter = new BookListAdapter(0, appComponents);
        favoritesAdapter = new BookListAdapter(2, appComponents);
        recentAdapter = new BookListAdapter(1, appComponents);
    }

    @Override
    public final int getItemCount() {
        return titles.size();
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StateViewHolder h = (StateViewHolder) holder;
        bindSection(h, position);
    }

    /**
     * Every payload of the batch is applied in order: payloads sent while the page was not laid out
     * (the library hidden behind another screen) arrive together. An empty payload list means a
     * full bind.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        StateViewHolder h = (StateViewHolder) holder;
        if (!payloads.isEmpty()) {
            // The title is read once for the whole batch, so every TitlePayload in it applies the
            // current title.
            String title = (String) titles.get(position);
            for (Object payload : payloads) {
                if (payload instanceof TitlePayload) {
                    h.updateState(position, title);
                } else {
                    ComponentFactory binding = h.binding;
                    if (payload instanceof DisableAnimationPayload) {
                        ((RecyclerView) binding.quaternary).setItemAnimator(null);
                    } else if (payload instanceof EnableAnimationPayload) {
                        ((RecyclerView) binding.quaternary).setItemAnimator(new ScaleFadeAnimator());
                    } else {
                        bindSection(h, position);
                    }
                }
            }
        } else {
            bindSection(h, position);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_books_page, parent, false);
        // Tracks the id of the first required child that is missing
        int missingId = R.id.empty_layout;
        LinearLayout layout = (LinearLayout) AppHelpers.findChildViewById(view, R.id.empty_layout);
        if (layout != null) {
            missingId = R.id.img_empty;
            ImageView icon = (ImageView) AppHelpers.findChildViewById(view, R.id.img_empty);
            if (icon != null) {
                missingId = R.id.recycler_books;
                RecyclerView list = (RecyclerView) AppHelpers.findChildViewById(view, R.id.recycler_books);
                if (list != null) {
                    missingId = R.id.searching_files;
                    SearchingFiles searchingFiles = (SearchingFiles) AppHelpers.findChildViewById(view, R.id.searching_files);
                    if (searchingFiles != null) {
                        missingId = R.id.tv_empty;
                        TextView text = (TextView) AppHelpers.findChildViewById(view, R.id.tv_empty);
                        if (text != null) {
                            ComponentFactory binding = new ComponentFactory((FrameLayout) view, layout, icon, list,
                                    searchingFiles, text, 8);
                            return new StateViewHolder(binding);
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Setting a null adapter unregisters the recycled page's list from the shared
        // BookListAdapter, so that adapter can be attached to whichever holder binds the section
        // next.
        StateViewHolder h = (StateViewHolder) holder;
        ((RecyclerView) h.binding.quaternary).setAdapter(null);
    }

    public final void bindSection(StateViewHolder h, int sectionPosition) {
        // Sections that have no title yet pass null on to updateState.
        String title = (String) titles.get(sectionPosition);

        BookListAdapter adapter;
        // Position 1 is recent and 2 is favorites; 0 or any other value falls back to the books
        // adapter.
        if (sectionPosition == 1) {
            adapter = recentAdapter;
        } else if (sectionPosition == 2) {
            adapter = favoritesAdapter;
        } else {
            adapter = booksAdapter;
        }

        // A new animator is installed on every full bind, which also undoes an earlier
        // DisableAnimationPayload.
        ComponentFactory binding = h.binding;
        ((RecyclerView) binding.quaternary).setItemAnimator(new ScaleFadeAnimator());

        // Grid or list mode is read from settings on each bind. For example, with listGrid on and
        // listColumnCount 3, the page gets a 3-column GridLayoutManager.
        if (AppSettings.getInstance().listGrid) {
            int columns = AppSettings.getInstance().listColumnCount;
            Context context = ((RecyclerView) binding.quaternary).getContext();
            ((RecyclerView) binding.quaternary).setLayoutManager(new GridLayoutManager(context, columns));
        } else {
            Context context = ((RecyclerView) binding.quaternary).getContext();
            ((RecyclerView) binding.quaternary).setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        }
        ((RecyclerView) binding.quaternary).setAdapter(adapter);
        h.updateState(sectionPosition, title);
    }

    public final void setQuery(int sectionPosition, String queryValue) {
        // Returns early when the value equals the last stored query, whichever section is named.
        if (query.equals(queryValue)) return;

        query = queryValue;

        // Positions other than 0, 1 and 2 store the query but forward it to no adapter.
        if (sectionPosition == 0) {
            booksAdapter.setQuery(queryValue);
        } else if (sectionPosition == 1) {
            recentAdapter.setQuery(queryValue);
        } else if (sectionPosition == 2) {
            favoritesAdapter.setQuery(queryValue);
        }
    }

    public final void setItems(int sectionPosition, List items) {
        // Items go to the adapter of the given section; any other position is ignored.
        if (sectionPosition == 0) {
            booksAdapter.setBooks(items);
        } else if (sectionPosition == 1) {
            recentAdapter.setBooks(items);
        } else if (sectionPosition == 2) {
            favoritesAdapter.setBooks(items);
        }
    }

    public final void setTitle(int sectionPosition, String newTitle) {
        String currentTitle = (String) titles.get(sectionPosition);

        // While searching, only the searching state may replace a title
        boolean isSearchingInactive = !searching || newTitle.equals("SEARCHING_FILES");
        // A null current title always counts as different, so the first title given to a section
        // passes this check.
        boolean isTitleDifferent = currentTitle == null || !currentTitle.equals(newTitle);

        // For example, while searching is true, any title other than SEARCHING_FILES leaves the
        // map untouched. With searching false, a title equal to the stored one is skipped and no
        // notify is sent.
        if (!isSearchingInactive || !isTitleDifferent) {
            return;
        }

        titles.put(sectionPosition, newTitle);

        // A TitlePayload makes onBindViewHolder refresh only the state view instead of rebinding
        // the nested list.
        notifyItemChanged(sectionPosition, new TitlePayload());
    }
}
