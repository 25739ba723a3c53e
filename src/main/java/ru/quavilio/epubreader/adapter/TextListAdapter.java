/*
 * Lists search history strings through a ListAdapter whose diffing is done by a shared
 * DiffCallback. Each row is inflated from the history item layout and its text set to the string.
 * A click on the row is handed to a ClickDispatcher that carries the listener and that string.
 */
package ru.quavilio.epubreader.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.play_billing.AppHelpers;

import app.reader.tasks.MainCallbacks;

import ru.quavilio.epubreader.R;
import viewbinding.ItemViewBinding;

public final class TextListAdapter extends ListAdapter {
    /**
     * Static, so every instance of this adapter uses this one callback.
     */
    public static final DiffCallback diffCallback = new DiffCallback(1);
    public final MainCallbacks listener;

    public TextListAdapter(MainCallbacks listener) {
        super(diffCallback);
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        // Counts the list most recently submitted to the ListAdapter.
        return getCurrentList().size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_history, parent, false);
        // Tracks the id of the first required child that is missing
        int missingId = R.id.img_history;
        // The history icon is only checked for presence. The binding keeps just the root and the
        // text view.
        if ((ImageView) AppHelpers.findChildViewById(view, R.id.img_history) != null) {
            missingId = R.id.tv_search_history_item;
            TextView text = (TextView) AppHelpers.findChildViewById(view, R.id.tv_search_history_item);
            if (text != null) {
                ItemViewBinding binding = new ItemViewBinding((LinearLayout) view, text);
                return new SearchHistoryItemHolder(binding);
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchHistoryItemHolder h = (SearchHistoryItemHolder) holder;
        String item = (String) getItem(position);

        ItemViewBinding binding = h.binding;
        binding.text.setText(item);

        // A new dispatcher is attached on each bind, so a click carries the string the row shows
        // now, even after the holder is reused for another position.
        binding.root.setOnClickListener(new ClickDispatcher(1, this.listener, item));
    }
}
