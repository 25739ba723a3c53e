package ru.quavilio.reader.epub;

import com.google.android.gms.internal.ads.mE;

import records.RecordBase;

/**
 * Value type for a position in the laid-out book. Two positions are equal only when all six ints
 * match.
 */
public final class PagePosition extends RecordBase {

    public final int chapter;

    public final int page;

    public final int paragraph;

    public final int line;

    public final int start;

    public final int end;

    public PagePosition(int chapter, int page, int paragraph, int line, int start, int end) {
        super(0);
        this.chapter = chapter;
        this.page = page;
        this.paragraph = paragraph;
        this.line = line;
        this.start = start;
        this.end = end;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof PagePosition)) {
            return false;
        }
        PagePosition other = (PagePosition) obj;
        return this.chapter == other.chapter && this.page == other.page && this.paragraph == other.paragraph && this.line == other.line && this.start == other.start && this.end == other.end;
    }

    @Override
    public final int hashCode() {
        // Base-31 polynomial over the fields in declaration order; it wraps on overflow. Chapter 1
        // with all else 0 gives 31^5 = 28629151.
        return (((((((((this.chapter * 31) + this.page) * 31) + this.paragraph) * 31) + this.line) * 31) + this.start) * 31) + this.end;
    }

    @Override
    public final String toString() {
        String[] strArr;
        String str = "m;n;o;p;q;r";
        // Labels from the string above pair with these values by index, so both must keep the same
        // order and count.
        Object[] objArr = {Integer.valueOf(this.chapter), Integer.valueOf(this.page), Integer.valueOf(this.paragraph), Integer.valueOf(this.line), Integer.valueOf(this.start), Integer.valueOf(this.end)};
        if (str.length() == 0) {
            strArr = new String[0];
        } else {
            strArr = str.split(";");
        }
        StringBuilder sb = new StringBuilder();
        mE.k(PagePosition.class, sb, "[");
        for (int i = 0; i < strArr.length; i++) {
            sb.append(strArr[i]);
            sb.append("=");
            sb.append(objArr[i]);
            if (i != strArr.length - 1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
