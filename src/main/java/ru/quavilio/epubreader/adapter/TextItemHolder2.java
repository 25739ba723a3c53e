package ru.quavilio.epubreader.adapter;

import m0.i0_2;

import viewbinding.ItemViewBinding;

/**
 * Holds the row binding. Its root view becomes the holder's view.
 */
public final class TextItemHolder2 extends i0_2 {
    public final ItemViewBinding binding;

    public TextItemHolder2(ItemViewBinding binding) {
        super(binding.root);
        this.binding = binding;
    }
}
