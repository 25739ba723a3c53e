/*
 * Holds the binding for one hint row. The binding's root layout becomes the holder's item view,
 * and the adapter reaches the icon and text through the binding at bind time.
 */
package ru.quavilio.epubreader.adapter;

import androidx.constraintlayout.widget.ConstraintLayout;

import binding.ItemTextBinding;

import androidx.recyclerview.widget.RecyclerView;

public final class HintItemHolder extends RecyclerView.ViewHolder {
    public final ItemTextBinding binding;

    public HintItemHolder(ItemTextBinding binding) {
        super((ConstraintLayout) binding.root);
        this.binding = binding;
    }
}
