/*
 * Value key around one Layout.Alignment, with equality and hashing based only on that field. A
 * null alignment is allowed and hashes to 0.
 */
package app.support;

import model.ResponseReader;

import android.text.Layout;

import com.google.android.gms.internal.ads.StringHelpers;

import java.util.Objects;

public final class AlignmentKey extends ResponseReader {
    public final Layout.Alignment alignment;

    public AlignmentKey(Layout.Alignment alignment) {
        super(0);
        this.alignment = alignment;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof AlignmentKey)) {
            return false;
        }
        AlignmentKey other2 = (AlignmentKey) other;
        return Objects.equals(this.alignment, other2.alignment);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.alignment);
    }

    @Override
    public String toString() {
        // "m" splits into the single label "m", so the loop runs once and prints the class name
        // from StringHelpers, then "[m=" plus the alignment and "]", with no separator.
        String[] fieldNames = "m".length() == 0 ? new String[0] : "m".split(";");
        StringBuilder stringBuilder = new StringBuilder();
        StringHelpers.appendClassName(AlignmentKey.class, stringBuilder, "[");

        for(int i = 0; i < fieldNames.length; ++i) {
            stringBuilder.append(fieldNames[i]).append("=");
            Object value;
            if (i == 0) {
                value = this.alignment;
            } else {
                value = null;
            }

            stringBuilder.append(value);
            if (i != fieldNames.length - 1) {
                stringBuilder.append(", ");
            }
        }

        stringBuilder.append("]");
        return stringBuilder.toString();
    }
}
