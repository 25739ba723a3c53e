/*
 * Holds one piece of a book's HTML with its source file name and an id array, and gives it
 * value-style equality, hashing and a labelled string form over those three fields.
 */
package app.support;

import com.google.android.gms.internal.ads.StringHelpers;

import java.util.Objects;

import base.ValueObject;

public final class Section extends ValueObject {
    public final String html;
    public final String sourceFile;
    public final String[] ids;

    public Section(String html, String sourceFile, String[] ids) {
        super(0);
        this.html = html;
        this.sourceFile = sourceFile;
        this.ids = ids;
    }

    @Override
    public final boolean equals(Object o) {
        // Objects.equals on the arrays compares references, so two sections with equal but
        // separate ids arrays are not equal; html and sourceFile compare by content, and null
        // equals null.
        if (o instanceof Section) {
            Section other = (Section) o;
            return Objects.equals(this.html, other.html)
                    && Objects.equals(this.sourceFile, other.sourceFile)
                    && Objects.equals(this.ids, other.ids);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Computes (hash(html) * 31 + hash(sourceFile)) * 31 + hash(ids), using the array's identity
        // hash for ids, which matches equals.
        return ((Objects.hashCode(this.sourceFile) + (Objects.hashCode(this.html) * 31)) * 31)
                + Objects.hashCode(this.ids);
    }

    @Override
    public final String toString() {
        String keysString = "m;n;o";
        String[] keys;
        Object[] values = {this.html, this.sourceFile, this.ids};
        if (keysString.length() == 0) {
            keys = new String[]{};
        } else {
            // Labels are paired with values by position, so keysString must list exactly three
            // names in field order.
            keys = keysString.split(";");
        }
        StringBuilder sb = new StringBuilder();
        StringHelpers.appendClassName(Section.class, sb, "[");
        for (int i2 = 0; i2 < keys.length; ++i2) {
            // append(Object) prints the ids array through its default toString, a type and hash
            // code, not its elements; the separator goes between pairs only.
            sb.append(keys[i2]).append("=").append(values[i2]);
            if (i2 != keys.length - 1) {
                sb.append(", ");
            }
        }
        return sb.append("]").toString();
    }
}
