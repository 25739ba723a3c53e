/*
 * Immutable value of one page geometry: six ints set once by the constructor, compared field by
 * field in equals, hashed over the same fields so equal metrics hash alike, and printed by
 * toString as labelled values.
 */
package ru.quavilio.reader.epub;

import com.google.android.gms.internal.ads.StringHelpers;

import records.RecordBase;

/**
 * Page size, text-area size and margins from ReaderUtils.computePageMetrics. Two metrics are equal
 * only when all six ints match.
 */
public final class PageMetrics extends RecordBase {

    public final int width;

    public final int height;

    public final int innerWidth;

    public final int innerHeight;

    public final int offsetX;

    public final int offsetY;

    public PageMetrics(int width, int height, int innerWidth, int innerHeight, int offsetX, int offsetY) {
        super(0);
        this.width = width;
        this.height = height;
        this.innerWidth = innerWidth;
        this.innerHeight = innerHeight;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public final boolean equals(Object obj) {
        // The instanceof test also turns away null, and since the class is final no subclass can
        // make equality asymmetric.
        if (!(obj instanceof PageMetrics)) {
            return false;
        }
        PageMetrics other = (PageMetrics) obj;
        return this.width == other.width && this.height == other.height && this.innerWidth == other.innerWidth && this.innerHeight == other.innerHeight && this.offsetX == other.offsetX && this.offsetY == other.offsetY;
    }

    @Override
    public final int hashCode() {
        // Base-31 polynomial over the fields in declaration order; it wraps on overflow. Width 1
        // with all else 0 gives 31^5 = 28629151.
        return (((((((((this.width * 31) + this.height) * 31) + this.innerWidth) * 31) + this.innerHeight) * 31) + this.offsetX) * 31) + this.offsetY;
    }

    @Override
    public final String toString() {
        String[] strArr;
        // Six labels, one per field in declaration order; the loop pairs label i with value i, so
        // adding a field means adding a label here and a value in the array below.
        String str = "m;n;o;p;q;r";
        Object[] objArr = {Integer.valueOf(this.width), Integer.valueOf(this.height), Integer.valueOf(this.innerWidth), Integer.valueOf(this.innerHeight), Integer.valueOf(this.offsetX), Integer.valueOf(this.offsetY)};
        if (str.length() == 0) {
            strArr = new String[0];
        } else {
            strArr = str.split(";");
        }
        StringBuilder sb = new StringBuilder();
        StringHelpers.appendClassName(PageMetrics.class, sb, "[");
        for (int i = 0; i < strArr.length; i++) {
            sb.append(strArr[i]);
            sb.append("=");
            sb.append(objArr[i]);
            // No separator follows the last pair, so width 1080 and height 2340 start the text as
            // "m=1080, n=2340, ..." and it ends "r=...]" with no trailing comma.
            if (i != strArr.length - 1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
