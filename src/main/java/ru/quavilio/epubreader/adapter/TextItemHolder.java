/*
 * Keeps an ItemTextBinding for one text row so that StringListAdapter can set its text and
 * close-icon listener; the binding's primary view becomes the row's itemView.
 */
package ru.quavilio.epubreader.adapter;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import items.ItemTextBinding;

public final class TextItemHolder extends RecyclerView.ViewHolder {
    public final ItemTextBinding binding;

    public TextItemHolder(ItemTextBinding binding) {
        super((LinearLayout)binding.primary);
        this.binding = binding;
    }
}
