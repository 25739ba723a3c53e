package app.support;

import com.google.android.gms.internal.ads.mE;

import java.util.Objects;

import base.ValueObject;

public final class TagKey extends ValueObject {
    public final String name;
    public final String value;
    public final String[] tags;

    public TagKey(String name, String value, String[] tags) {
        super(0);
        this.name = name;
        this.value = value;
        this.tags = tags;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof TagKey) {
            TagKey other = (TagKey) o;
            return Objects.equals(this.name, other.name)
                    && Objects.equals(this.value, other.value)
                    && Objects.equals(this.tags, other.tags);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Computes (hash(name) * 31 + hash(value)) * 31 + hash(tags), using the array's identity
        // hash for tags, which matches equals.
        return ((Objects.hashCode(this.value) + (Objects.hashCode(this.name) * 31)) * 31)
                + Objects.hashCode(this.tags);
    }

    @Override
    public final String toString() {
        String keysString = "m;n;o";
        String[] keys;
        Object[] values = {this.name, this.value, this.tags};
        if (keysString.length() == 0) {
            keys = new String[]{};
        } else {
            // Labels are paired with values by position, so keysString must list exactly three
            // names in field order.
            keys = keysString.split(";");
        }
        StringBuilder sb = new StringBuilder();
        mE.k(TagKey.class, sb, "[");
        for (int i2 = 0; i2 < keys.length; ++i2) {
            sb.append(keys[i2]).append("=").append(values[i2]);
            if (i2 != keys.length - 1) {
                sb.append(", ");
            }
        }
        return sb.append("]").toString();
    }
}
