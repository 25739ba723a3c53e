/*
 * Holds the binding for one search history row. Its root becomes the item view, and the adapter
 * fills its text view.
 */
package ru.quavilio.epubreader.adapter;

import androidx.recyclerview.widget.RecyclerView;

import viewbinding.ItemViewBinding;

public final class SearchHistoryItemHolder extends RecyclerView.ViewHolder {
    public final ItemViewBinding binding;

    public SearchHistoryItemHolder(ItemViewBinding binding) {
        super(binding.root);
        this.binding = binding;
    }
}
