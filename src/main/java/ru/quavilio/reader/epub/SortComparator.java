/*
 * Orders fonts by name ignoring case for kind 0, bookmarks by number for kind 1, and quotes by
 * number for any other kind; elements must be of the type the kind expects, or the cast throws
 * ClassCastException.
 */
package ru.quavilio.reader.epub;

import java.util.Comparator;

public final class SortComparator implements Comparator {
    public final int sortKind;

    public SortComparator(int kind) {
        this.sortKind = kind;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        switch (this.sortKind) {
            case 0: {
                BookFont font = (BookFont) o1;
                BookFont font2 = (BookFont) o2;
                // compareToIgnoreCase ranks alice and Alice as equal, and Alice before roboto.
                return font.name().compareToIgnoreCase(font2.name());
            }
            case 1: {
                BookmarkItem item = (BookmarkItem) o1;
                BookmarkItem item2 = (BookmarkItem) o2;
                // Integer.compare avoids the overflow that subtracting numbers of opposite sign
                // could give.
                return Integer.compare(item.number, item2.number);
            }
            default: {
                QuoteItem key = (QuoteItem) o1;
                QuoteItem key2 = (QuoteItem) o2;
                return Integer.compare(key.number, key2.number);
            }
        }
    }
}
