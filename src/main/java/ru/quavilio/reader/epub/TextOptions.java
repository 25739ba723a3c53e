/*
 * Mutable set of text rendering settings with value equality over all seven fields.
 */
package ru.quavilio.reader.epub;

import android.graphics.Typeface;

import java.util.Objects;
import app.support.AlignmentMode;

public final class TextOptions {
    public Typeface typeface;
    public int fontSize;
    public float lineSpacingExtra;
    public float lineSpacingMultiplier;
    public boolean useParagraph;
    public boolean hyphenation;
    public AlignmentMode align;

    @Override
    public final boolean equals(Object obj) {
        boolean bl;
        if (obj == this) {
            return true;
        }
        // The exact class check means only TextOptions instances compare equal; Objects.equals
        // lets typeface be null on either side.
        if (obj != null && obj.getClass() == TextOptions.class) {
            TextOptions options = (TextOptions) obj;
            // Floats are compared with ==, so 1.2f and 1.2000001f count as different.
            if (Objects.equals(typeface, options.typeface) && fontSize == options.fontSize && lineSpacingExtra == options.lineSpacingExtra && lineSpacingMultiplier == options.lineSpacingMultiplier && useParagraph == options.useParagraph && hyphenation == options.hyphenation && align == options.align) {
                bl = true;
            } else {
                return false;
            }
        } else {
            bl = false;
        }
        return bl;
    }

    @Override
    public final int hashCode() {
        // The constant 50 is hashed where toString prints horizontalParagraphIndent; being fixed,
        // it keeps hashCode consistent with equals.
        return Objects.hash(typeface, fontSize, lineSpacingExtra, lineSpacingMultiplier, 50, useParagraph, hyphenation, align);
    }

    @Override
    public final String toString() {
        return "TextOptions[typeface=" + typeface + ", fontSize=" + fontSize + ", lineSpacingExtra=" + lineSpacingExtra + ", lineSpacingMultiplier=" + lineSpacingMultiplier + ", horizontalParagraphIndent=" + 50 + ", isUseParagraph=" + useParagraph + ", isHyphenation=" + hyphenation + ", align=" + align + "]";
    }
}
