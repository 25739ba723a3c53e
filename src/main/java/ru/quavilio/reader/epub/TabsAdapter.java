/*
 * Adapter for the tab pages in tabs, each a ResultsViewHolder whose inner list gets the contents,
 * bookmarks or quotes adapter by the tab's ordinal. The three inner adapters are built once in the
 * constructor from the same ReaderRef and reused on every bind. A bind whose first payload is an
 * EmptyPayload, as LoadRunnable sends, only refreshes the empty-state view; any other bind sets
 * the inner adapter again.
 */
package ru.quavilio.reader.epub;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import ru.quavilio.epubreader.R;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.play_billing.AppHelpers;

import enums.EnumIndex;

import java.util.List;

import callback.QuotesListHost;

import recycler.ReaderHost;

import holder.ActivityTaskData;

public final class TabsAdapter extends RecyclerView.Adapter
{
    public final int[] tabs;

    public final TocAdapter tocAdapter;

    public final PanelAdapter bookmarksAdapter;

    public final PanelAdapter entriesAdapter;

    public TabsAdapter(final ReaderRef reader)
    {
        this.tabs = EnumIndex.values(3);
        this.tocAdapter = new TocAdapter(new TocRowListener(reader));
        ReaderRef item = reader;

        this.bookmarksAdapter = new PanelAdapter(new ReaderHost(7, item));
        this.entriesAdapter = new PanelAdapter(new QuotesListHost(item));
    }

    @Override
    public final int getItemCount()
    {
        return this.tabs.length;
    }

    /**
     * Maps ordinal 0 to tocAdapter, 1 to bookmarksAdapter and 2 to entriesAdapter, then updates
     * the empty state; any other ordinal leaves the holder unchanged.
     */
    @Override public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        final ResultsViewHolder viewHolder = (ResultsViewHolder) holder;

        // Тип текущего таба.
        final int currentTab = this.tabs[position];

        final int currentTabMode = EnumIndex.ordinal(currentTab);
        if (currentTabMode != 0)
        {
            if (currentTabMode != 1)
            {
                if (currentTabMode != 2)
                {
                    return;
                }
                final RecyclerView recyclerView = (RecyclerView) viewHolder.binding.content;
                recyclerView.setAdapter(this.entriesAdapter);
                viewHolder.showState(currentTab);
            }
            else
            {
                final RecyclerView recyclerView = (RecyclerView) viewHolder.binding.content;
                recyclerView.setAdapter(this.bookmarksAdapter);
                viewHolder.showState(currentTab);
            }
        }
        else
        {
            final RecyclerView recyclerView = (RecyclerView) viewHolder.binding.content;
            recyclerView.setAdapter(this.tocAdapter);
            viewHolder.showState(currentTab);
        }
    }

    /**
     * An empty payload list means a full bind. Only the first payload is checked, so an
     * EmptyPayload at the head of the list skips the adapter reset even if other payloads follow
     * it.
     */
    @Override public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position, final List list)
    {
        final ResultsViewHolder viewHolder = (ResultsViewHolder) holder;
        if (list.isEmpty())
            this.onBindViewHolder((RecyclerView.ViewHolder)viewHolder, position);
        else
        {
            if (AppHelpers.first(list) instanceof EmptyPayload)
            {
                final int currentTab = this.tabs[position];
                final int viewType = ResultsViewHolder.VIEW_TYPE;
                viewHolder.showState(currentTab);
            }
            else
                this.onBindViewHolder((RecyclerView.ViewHolder)viewHolder, position);
        }
    }

    /**
     * Inflates the page layout and requires the container list and the emptyText view. n tracks
     * the ID looked up last, so a missing view raises a NullPointerException that names it.
     */
    @Override public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType)
    {
        final View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.container_fragment_results, viewGroup, false);
        int n = R.id.container;
        final RecyclerView viewById = (RecyclerView) AppHelpers.findChildViewById(inflate, n);
        if (viewById != null)
        {
            n = R.id.emptyText;
            final TextView viewById2 = (TextView) AppHelpers.findChildViewById(inflate, n);
            if (viewById2 != null)
            {
                return new ResultsViewHolder(new ActivityTaskData((FrameLayout) inflate, viewById, viewById2, 6));
            }
        }

        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(n)));
    }
}
