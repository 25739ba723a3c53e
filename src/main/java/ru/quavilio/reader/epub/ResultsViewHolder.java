/*
 * Holds one tab page made of a list and an empty-state text, and shows one or the other depending
 * on whether the list has items.
 */
package ru.quavilio.reader.epub;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import enums.EnumIndex;

import holder.ActivityTaskData;
import ru.quavilio.epubreader.R;

public final class ResultsViewHolder extends RecyclerView.ViewHolder
{
    public static final int VIEW_TYPE = 0;
    public final ActivityTaskData binding;
    
    public ResultsViewHolder(final ActivityTaskData mBinding)
    {
        super((FrameLayout) mBinding.root);
        this.binding = mBinding;
    }
    
    /**
     * Shows the list when the adapter on binding.recyclerView exists and has at least one item.
     * Otherwise it hides the list and shows the text for the tab's ordinal: 0 for contents, 1 for
     * bookmarks, 2 for quotes. Any other ordinal still swaps visibility but leaves the text as it
     * was.
     */
    public final void showState(final int tab)
    {
        final RecyclerView.Adapter adapter = ((RecyclerView) this.binding.recyclerView).getAdapter();
        final TextView textView = (TextView) this.binding.emptyText;
        final RecyclerView recyclerView = (RecyclerView) this.binding.recyclerView;
        if (adapter == null || recyclerView.getAdapter().getItemCount() <= 0)
        {
            recyclerView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            final int b = EnumIndex.ordinal(tab);
            if (b == 0)
            {
                textView.setText(R.string.reader_empty_contents);
            }
            else if (b != 1)
            {
                if (b != 2)
                {
                    return;
                }
                textView.setText(R.string.reader_empty_quotes);
            }
            else
            {
                textView.setText(R.string.reader_empty_bookmarks);
            }
        }
        else
        {
            recyclerView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
        }
    }
}
