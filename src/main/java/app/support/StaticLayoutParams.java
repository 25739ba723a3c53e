/*
 * Immutable value object holding every input for building a StaticLayout: width, paint, line
 * spacing, paragraph indent, alignment mode, resources and two flags.
 * TextLayoutHelper.buildStaticLayout reads it to configure the layout builder. equals and hashCode
 * cover all nine fields, so equal inputs can serve as one lookup key.
 */
package app.support;

import model.ResponseReader;
import app.result.Pair;

import android.content.res.Resources;
import android.text.TextPaint;

import com.google.android.gms.internal.ads.StringHelpers;

import java.util.Objects;

public final class StaticLayoutParams extends ResponseReader {
    /**
     * Only first is read when building a layout, and it must be an Integer there because the
     * caller casts it.
     */
    public final Pair width;
    public final TextPaint paint;
    public final float spacingMultiplier;
    public final float spacingAdd;
    public final int paragraphIndent;
    public final AlignmentMode alignment;
    public final Resources resources;
    public final boolean useParagraph;
    /**
     * Stored, compared and hashed, but buildStaticLayout picks hyphenation from the alignment mode
     * alone.
     */
    public final boolean hyphenation;

    public StaticLayoutParams(Pair width, TextPaint paint, float spacingMultiplier, float spacingAdd,
                              int paragraphIndent, AlignmentMode alignment, Resources resources,
                              boolean useParagraph, boolean hyphenation) {
        super(0);
        this.width = width;
        this.paint = paint;
        this.spacingMultiplier = spacingMultiplier;
        this.spacingAdd = spacingAdd;
        this.paragraphIndent = paragraphIndent;
        this.alignment = alignment;
        this.resources = resources;
        this.useParagraph = useParagraph;
        this.hyphenation = hyphenation;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof StaticLayoutParams)) {
            return false;
        }
        StaticLayoutParams other2 = (StaticLayoutParams) other;
        // Cheap primitive comparisons run before the Objects.equals calls. Floats are compared
        // with ==, not by bit pattern.
        return this.useParagraph == other2.useParagraph
                && this.hyphenation == other2.hyphenation
                && this.paragraphIndent == other2.paragraphIndent
                && this.spacingMultiplier == other2.spacingMultiplier
                && this.spacingAdd == other2.spacingAdd
                && Objects.equals(this.width, other2.width)
                && Objects.equals(this.paint, other2.paint)
                && Objects.equals(this.alignment, other2.alignment)
                && Objects.equals(this.resources, other2.resources);
    }

    @Override
    public int hashCode() {
        // Booleans hash as 1231 or 1237, as Boolean.hashCode does, and each later field is folded
        // in with factor 31. For example, useParagraph=true, hyphenation=false and paragraphIndent=0 give
        // (1231*31+1237)*31 = 1221338 before the floats are added.
        int result = (((this.useParagraph ? 1231 : 1237) * 31 + (this.hyphenation ? 1231 : 1237)) * 31 + this.paragraphIndent) * 31;
        result = (Float.floatToIntBits(this.spacingMultiplier) + result) * 31;
        result = (Float.floatToIntBits(this.spacingAdd) + result) * 31;
        result = (Objects.hashCode(this.width) + result) * 31;
        result = (Objects.hashCode(this.paint) + result) * 31;
        result = (Objects.hashCode(this.alignment) + result) * 31;
        return Objects.hashCode(this.resources) + result;
    }

    @Override
    public String toString() {
        // The nine labels are printed in constructor order. For example, index 4 prints "q="
        // followed by paragraphIndent, and the output ends with "u=" plus hyphenation and "]".
        String[] fieldNames = "m;n;o;p;q;r;s;t;u".length() == 0 ? new String[0] : "m;n;o;p;q;r;s;t;u".split(";");
        StringBuilder stringBuilder = new StringBuilder();
        StringHelpers.appendClassName(StaticLayoutParams.class, stringBuilder, "[");

        for(int i = 0; i < fieldNames.length; ++i) {
            stringBuilder.append(fieldNames[i]).append("=");
            Object value;
            switch(i) {
                case 0:
                    value = this.width;
                    break;
                case 1:
                    value = this.paint;
                    break;
                case 2:
                    value = this.spacingMultiplier;
                    break;
                case 3:
                    value = this.spacingAdd;
                    break;
                case 4:
                    value = this.paragraphIndent;
                    break;
                case 5:
                    value = this.alignment;
                    break;
                case 6:
                    value = this.resources;
                    break;
                case 7:
                    value = this.useParagraph;
                    break;
                case 8:
                    value = this.hyphenation;
                    break;
                default:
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
