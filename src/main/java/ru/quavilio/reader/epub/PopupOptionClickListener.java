/*
 * Carries out the option picked in a panel popup against the reader and its tabs pager. The clear
 * option looks up the selected tab to choose between the open book's bookmarks and its quotes. It
 * then clears the stored entry for the book, saves the whole map and refreshes the matching list.
 * The other options only act on the contents adapter.
 */
package ru.quavilio.reader.epub;

import android.view.View;
import android.widget.PopupWindow;

import androidx.viewpager2.widget.ViewPager2;

import databinding.ViewsBinding;
import enums.EnumIndex;
import holder.ActivityTaskData;

/**
 * Handles rows of the panel menu popups, always dismissing the popup first. Type 0 clears, type 1
 * expands every contents entry, any other type collapses them.
 */
public final class PopupOptionClickListener implements View.OnClickListener {

    public final int type;

    public final EpubReader reader;

    public final PopupWindow popup;

    public PopupOptionClickListener(EpubReader reader, PopupWindow popup, int type) {
        this.type = type;
        this.reader = reader;
        this.popup = popup;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.type;
        PopupWindow popupWindow = this.popup;
        EpubReader epubReader = this.reader;
        switch (i) {
            case 0:
                popupWindow.dismiss();
                int currentItem = ((ViewPager2) ((ActivityTaskData) epubReader.viewBindings.tabsPanel).content).getCurrentItem();
                // Index of the selected panel tab
                int tab = EnumIndex.ordinal(EnumIndex.values(3)[currentItem]);
                // Tab 1 clears bookmarks and tab 2 clears quotes. Any other tab, or no loaded
                // book, does nothing after the popup closes.
                if (tab != 1) {
                    if (tab == 2 && epubReader.book != null) {
                        ReaderPreferences preferences = ReaderPreferences.getInstance(epubReader.getContext());
                        String sha1 = epubReader.book.getSha1();
                        // Quotes are keyed by the book's SHA-1. With no entry, nothing is saved,
                        // but the pages and the list are still refreshed.
                        Quote quote = (Quote) preferences.quotes.get(sha1);
                        if (quote != null) {
                            quote.clear();
                            preferences.saveQuotes();
                        }
                        PageAdapter pageAdapter = epubReader.pageAdapter;
                        int itemCount = pageAdapter.getItemCount();
                        RefreshPayload refreshPayload = new RefreshPayload();
                        // Every page from 0 to itemCount is notified with a RefreshPayload, so
                        // bound pages get a payload update instead of a full rebind.
                        pageAdapter.notifyItemRangeChanged(0, itemCount, refreshPayload);
                        epubReader.refreshQuotes();
                    }
                } else if (epubReader.book != null) {
                    ReaderPreferences preferences2 = ReaderPreferences.getInstance(epubReader.getContext());
                    String sha12 = epubReader.book.getSha1();
                    // Bookmarks use the same SHA-1 key. A missing entry skips the save but still
                    // hides the action button and refreshes the list.
                    Bookmark bookmark = (Bookmark) preferences2.bookmarks.get(sha12);
                    if (bookmark != null) {
                        bookmark.clear();
                        preferences2.saveBookmarks();
                    }
                    ((ViewsBinding) epubReader.viewBindings.readerPanel).actionButton.setVisibility(View.GONE);
                    epubReader.refreshBookmarks();
                }
                return;
            case 1:
                popupWindow.dismiss();
                epubReader.tabsPagerAdapter.tocAdapter.expandAll();
                return;
            default:
                popupWindow.dismiss();
                epubReader.tabsPagerAdapter.tocAdapter.collapseAll();
                return;
        }
    }
}
