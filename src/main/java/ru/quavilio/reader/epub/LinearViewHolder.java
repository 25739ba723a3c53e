package ru.quavilio.reader.epub;

import android.widget.LinearLayout;

import app.download.TouchHolder;

import recycler.ItemHolder;

public final class LinearViewHolder extends ItemHolder
{
    public static final int VIEW_TYPE = 0;
    public final TouchHolder binding;
    
    public LinearViewHolder(final TouchHolder mBinding)
    {
        super((LinearLayout) mBinding.root);
        this.binding = mBinding;
    }
}
