package ru.quavilio.epubreader.adapter;

import androidx.constraintlayout.widget.ConstraintLayout;

import binding.ItemTextBinding;

import m0.i0_2;

/**
 * Holds the hint row binding. Its ConstraintLayout root becomes the holder's view.
 */
public final class HintItemHolder extends i0_2 {
    public final ItemTextBinding binding;

    public HintItemHolder(ItemTextBinding binding) {
        super((ConstraintLayout) binding.root);
        this.binding = binding;
    }
}
