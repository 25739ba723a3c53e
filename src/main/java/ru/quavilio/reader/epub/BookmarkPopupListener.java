/*
 * Click handler for the two actions in a bookmark row's popup, chosen by mode. Mode 0 finds the
 * stored bookmark detail with this item's id and opens the reader's bookmark dialog for it. Any
 * other mode removes the bookmark by id. Both dismiss the popup first, and both reach the reader
 * through the holder's value cast to ReaderRef.
 */
package ru.quavilio.reader.epub;

import android.view.View;
import android.widget.PopupWindow;

import recycler.ReaderHost;

public final class BookmarkPopupListener implements View.OnClickListener
{
    public final ReaderHost holder;
    public final PopupWindow popup;
    public final BookmarkItem item;
    public final int mode;

    public BookmarkPopupListener(final PopupWindow popup, final ReaderHost holder, final BookmarkItem item, final int mode)
    {
        this.mode = mode;
        this.popup = popup;
        this.holder = holder;
        this.item = item;
    }

    @Override public final void onClick(final View view)
    {
        final BookmarkItem item = this.item;
        final ReaderHost holder = this.holder;
        final PopupWindow popup = this.popup;
        switch (this.mode)
        {
            case 0:
                {
                    popup.dismiss();
                    final EpubReader reader = ((ReaderRef) holder.value).reader;
                    // With no open book there is no sha1 to look up, so the click only dismisses
                    // the popup.
                    if (reader.book != null)
                    {
                        final Bookmark bookmark = (Bookmark) ReaderPreferences.getInstance(reader.getContext()).
                          bookmarks.get(reader.book.getSha1());
                        // The book may have no stored bookmark, or none with this id; then no
                        // dialog is shown.
                        final Bookmark.Detail findDetailById = bookmark != null ? bookmark.findDetailById(item.id) : null;
                        if (findDetailById != null)
                            reader.showBookmarkDialog(findDetailById);
                    }
                    break;
                }
            default:
                {
                    popup.dismiss();
                    final ReaderRef readerRef = (ReaderRef) holder.value;
                    readerRef.reader.removeBookmark(item.id);
                    break;
                }
        }
    }
}
