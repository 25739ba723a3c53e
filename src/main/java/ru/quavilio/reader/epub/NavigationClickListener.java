/*
 * Click handler that jumps the reader to the page of a bookmark, a quote or a table-of-contents
 * entry. mode decides both how owner is cast and which item type is read: 0 takes a ReaderHost and
 * a BookmarkItem, 1 a QuotesListHost and a QuoteItem, and any other value a TocRowListener and a
 * Book.TocItem. Each path gets the ReaderRef from the owner, switches the reader to reading mode,
 * hides its panels and then calls goToPage.
 */
package ru.quavilio.reader.epub;

import android.view.View;

import callback.QuotesListHost;

import model.ResponseReader;

import recycler.ReaderHost;

import ru.quavilio.page_splitter.epub.Book;

public final class NavigationClickListener implements View.OnClickListener
{
    public final Object owner;
    public final ResponseReader item;
    public final int mode;

    public NavigationClickListener(final Object owner, final ResponseReader item, final int mode)
    {
        this.mode = mode;
        this.owner = owner;
        this.item = item;
    }

    @Override public final void onClick(final View view)
    {
        final ResponseReader item = this.item;
        // A mode that does not match the owner and item types ends in a ClassCastException on the
        // casts below.
        switch (this.mode)
        {
            case 0:
                {
                    final ReaderRef readerRef = (ReaderRef) ((ReaderHost) this.owner).value;
                    final EpubReader reader = readerRef.reader;
                    reader.showReadingMode();
                    reader.hidePanels();
                    reader.goToPage(((BookmarkItem) item).number, false, true);
                    break;
                }
            case 1:
                {
                    final ReaderRef readerRef = (ReaderRef) ((QuotesListHost) this.owner).target;
                    final EpubReader reader2 = readerRef.reader;
                    reader2.showReadingMode();
                    reader2.hidePanels();
                    reader2.goToPage(((QuoteItem) item).number, false, true);
                    break;
                }
            default:
                {
                    final ReaderRef readerRef = (ReaderRef) ((TocRowListener) this.owner).owner;
                    final EpubReader reader3 = readerRef.reader;
                    reader3.showReadingMode();
                    reader3.hidePanels();
                    reader3.goToPage(((Book.TocItem) item).pageIndex(), false, true);
                    break;
                }
        }
    }
}
