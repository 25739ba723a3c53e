/*
 * Tells DiffUtil how to compare items of several kinds. Identity uses a key for each kind: SHA-1
 * for books, the value for strings, id for bookmarks, title for quotes and the numeric id for list
 * entries. Contents use equals or field checks. For bookmarks and quotes, getChangePayload returns
 * a payload for the one field that changed.
 */
package ru.quavilio.epubreader.adapter;

import androidx.recyclerview.widget.DiffUtil;

import checks.Checks;

import model.ResponseReader;

import entries.ListEntry;

import ru.quavilio.epubreader.model.BookFile;
import ru.quavilio.reader.epub.CountPayload;
import ru.quavilio.reader.epub.IndexPayload;
import ru.quavilio.reader.epub.LabelPayload;
import ru.quavilio.reader.epub.QuoteItem;
import ru.quavilio.reader.epub.BookmarkItem;
import ru.quavilio.reader.epub.TextPayload;

/**
 * One callback for five item kinds chosen by type: 0 BookFile, 1 String, 2 BookmarkItem, 3 QuoteItem,
 * any other value ListEntry.
 */
public final class DiffCallback extends DiffUtil.ItemCallback {
    public final int type;

    public DiffCallback(int type) {
        super();
        this.type = type;
    }

    @Override
    public final boolean areContentsTheSame(Object obj, Object obj2) {
        int type = this.type;
        if (type == 0) {
            return ((BookFile) obj).equals((BookFile) obj2);
        }
        // Strings never count as having the same contents, so every string matched by
        // areItemsTheSame is treated as changed.
        if (type == 1) {
            return false;
        } else if (type == 2) {
            return ((BookmarkItem) obj).equals((BookmarkItem) obj2);
        } else {
            if (type == 3) {
                return ((QuoteItem) obj).equals((QuoteItem) obj2);
            }
            ListEntry entry = (ListEntry) obj;
            ListEntry entry2 = (ListEntry) obj2;
            // name must not be null because equals is called on it. value is compared through
            // Checks.areEqual.
            return entry.name.equals(entry2.name) && Checks.areEqual(entry.value, entry2.value);
        }
    }

    @Override
    public final boolean areItemsTheSame(Object obj, Object obj2) {
        int type = this.type;
        if (type == 0) {
            BookFile bookFile = (BookFile) obj;
            // The two books count as the same item when their SHA-1s match, even if their details
            // differ.
            return Checks.areEqual(bookFile.getSha1(), ((BookFile) obj2).getSha1());
        } else if (type == 1) {
            return ((String) obj).equals((String) obj2);
        } else {
            if (type != 2) {
                if (type == 3) {
                    return ((QuoteItem) obj).title.equals(((QuoteItem) obj2).title);
                }
                return ((ListEntry) obj).id == ((ListEntry) obj2).id;
            }
            BookmarkItem labelItem = (BookmarkItem) obj;
            return labelItem.id.equals(((BookmarkItem) obj2).id);
        }
    }

    @Override
    public final Object getChangePayload(Object obj, Object obj2) {
        ResponseReader payload;
        int type = this.type;
        // The number is checked first. If number and label both differ, only an IndexPayload with
        // the new number is returned; if neither differs, the result is null.
        if (type == 2) {
            BookmarkItem labelItem = (BookmarkItem) obj;
            BookmarkItem labelItem2 = (BookmarkItem) obj2;
            int index = labelItem.number;
            int index2 = labelItem2.number;
            if (index != index2) {
                payload = new IndexPayload(index2);
            } else {
                String label = labelItem.label;
                String label2 = labelItem2.label;
                payload = !label.equals(label2) ? new LabelPayload(label2) : null;
            }
            return payload;
        } else if (type == 3) {
            QuoteItem noteKey = (QuoteItem) obj;
            QuoteItem noteKey2 = (QuoteItem) obj2;
            int number = noteKey.number;
            int number2 = noteKey2.number;
            if (number != number2) {
                payload = new CountPayload(number2);
            } else {
                String note = noteKey.text;
                String note2 = noteKey2.text;
                payload = !note.equals(note2) ? new TextPayload(note2) : null;
            }
            return payload;
        } else {
            // Books, strings and list entries fall back to DiffUtil's default payload.
            return super.getChangePayload(obj, obj2);
        }
    }
}
