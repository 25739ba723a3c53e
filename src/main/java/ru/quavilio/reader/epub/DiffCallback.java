package ru.quavilio.reader.epub;

import androidx.recyclerview.widget.DiffUtil;

import ru.quavilio.page_splitter.epub.Book;

/**
 * Page list diff of PageAdapter: pages are the same item when their indices match, and unchanged
 * when they are equal.
 */
public final class DiffCallback extends DiffUtil.ItemCallback {
    @Override
    public final boolean areItemsTheSame(Object oldItem, Object newItem) {
        return ((Book.Page) oldItem).index() == ((Book.Page) newItem).index();
    }

    @Override
    public final boolean areContentsTheSame(Object oldItem, Object newItem) {
        return ((Book.Page) oldItem).equals(newItem);
    }
}
