package ru.quavilio.epubreader.adapter;

import androidx.recyclerview.widget.RecyclerView;

import viewbinding.ItemViewBinding;

/**
 * Holds the row binding. Its root view becomes the holder's view.
 */
public final class TextItemHolder2 extends RecyclerView.ViewHolder {
    public final ItemViewBinding binding;

    public TextItemHolder2(ItemViewBinding binding) {
        super(binding.root);
        this.binding = binding;
    }
}
