/*
 * Row holder of the bookmarks list. It keeps the row binding, whose primary view, a LinearLayout,
 * becomes the item view.
 */
package ru.quavilio.reader.epub;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.util.ComponentFactory;

public final class BookmarkViewHolder extends RecyclerView.ViewHolder
{
    public static final int DEFAULT_TYPE = 0;
    public final ComponentFactory binding;
    
    public BookmarkViewHolder(final ComponentFactory mBinding)
    {
        super((LinearLayout) mBinding.primary);
        this.binding = mBinding;
    }
}
