/*
 * Value key around one int. Equality compares only the int, and toString prints it under the
 * single label "m".
 */
package app.support;

import model.ResponseReader;

import com.google.android.gms.internal.ads.StringHelpers;

public final class IntKey extends ResponseReader {
    public final int value;

    public IntKey(int value) {
        super(0);
        this.value = value;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof IntKey)) {
            return false;
        }
        IntKey other2 = (IntKey) other;
        return this.value == other2.value;
    }

    @Override
    public int hashCode() {
        // The int is its own hash, so IntKey(7) hashes to 7 and equal keys always share a hash.
        return this.value;
    }

    @Override
    public String toString() {
        // One label and one iteration, so new IntKey(5) ends in "[m=5]" after the class name that
        // StringHelpers appends.
        String[] fieldNames = "m".length() == 0 ? new String[0] : "m".split(";");
        StringBuilder stringBuilder = new StringBuilder();
        StringHelpers.appendClassName(IntKey.class, stringBuilder, "[");

        for(int i = 0; i < fieldNames.length; ++i) {
            stringBuilder.append(fieldNames[i]).append("=");
            Object value;
            if (i == 0) {
                value = this.value;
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
