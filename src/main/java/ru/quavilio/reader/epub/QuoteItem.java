/*
 * Value record for one quote list entry, holding an id, a number, a title and the quote text.
 * Equality, hashing and toString all cover these four fields.
 */
package ru.quavilio.reader.epub;

import com.google.android.gms.internal.ads.StringHelpers;

import java.util.Objects;
import records.RecordBase;

public final class QuoteItem extends RecordBase {

    public final String id;

    /**
     * This is the key IntFieldExtractor reads for any kind other than 0.
     */
    public final int number;

    public final String title;

    public final String text;

    public QuoteItem(int number, String id, String title, String text) {
        super(0);
        this.id = id;
        this.number = number;
        this.title = title;
        this.text = text;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean z;
        if (!(obj instanceof QuoteItem)) {
            return false;
        }
        QuoteItem noteKey = (QuoteItem) obj;
        // Objects.equals treats two null ids, titles or texts as equal.
        if (this.number == noteKey.number && Objects.equals(this.id, noteKey.id) && Objects.equals(this.title, noteKey.title) && Objects.equals(this.text, noteKey.text)) {
            z = true;
        } else {
            z = false;
        }
        return z;
    }

    @Override
    public final int hashCode() {
        // Uses the usual 31-multiplier chain, with null fields hashing to 0. For number 2 and all
        // strings null: 2*31=62, then 62*31=1922, then 1922*31=59582, then plus 0 gives 59582.
        int hash = this.number * 31;
        hash = (Objects.hashCode(this.id) + hash) * 31;
        hash = (Objects.hashCode(this.title) + hash) * 31;
        return Objects.hashCode(this.text) + hash;
    }

    @Override
    public final String toString() {
        String str = "m;n;o;p";
        Object[] objArr = {this.id, Integer.valueOf(this.number), this.title, this.text};
        // The label string is not empty, so the split yields four labels, matched by position to
        // the four values. Each is written as label=value, separated by ", " and closed with "]".
        String[] split = str.length() == 0 ? new String[0] : str.split(";");
        StringBuilder sb = new StringBuilder();
        StringHelpers.appendClassName(QuoteItem.class, sb, "[");
        for (int i = 0; i < split.length; i++) {
            sb.append(split[i]);
            sb.append("=");
            sb.append(objArr[i]);
            if (i != split.length - 1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
