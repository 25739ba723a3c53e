/*
 * Value row for the bookmarks list. Equality, hash and text form all cover page number, id and
 * title together, so two instances with the same three values compare equal.
 */
package ru.quavilio.reader.epub;

import com.google.android.gms.internal.ads.StringHelpers;

import java.util.Objects;

import model.ResponseReader;

/**
 * Row of the bookmarks tab: the page the bookmark falls on, its id and its title.
 */
public final class BookmarkItem extends ResponseReader {
    public final int number;
    public final String id;
    public final String label;

    public BookmarkItem(int number, String id, String label) {
        // Every bookmark row passes the same 0 to the ResponseReader constructor.
        super(0);
        this.number = number;
        this.id = id;
        this.label = label;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof BookmarkItem)) {
            return false;
        }
        BookmarkItem other = (BookmarkItem) obj;
        return this.number == other.number && Objects.equals(this.id, other.id) && Objects.equals(this.label, other.label);
    }

    @Override
    public final int hashCode() {
        // Base-31 hash in field order, where a null id or label hashes as 0. Number 2 with both
        // null gives (2*31+0)*31+0 = 1922.
        return (this.number * 31 + Objects.hashCode(this.id)) * 31 + Objects.hashCode(this.label);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        StringHelpers.appendClassName(BookmarkItem.class, sb, "[");
        return sb.append("number=").append(this.number).append(", id=").append(this.id).append(", label=").append(this.label).append("]").toString();
    }
}
