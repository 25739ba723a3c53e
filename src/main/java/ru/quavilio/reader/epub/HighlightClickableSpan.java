/*
 * Clickable text span drawn in a fixed text color over a background color, without the default
 * link underline; subclasses supply the click action.
 */
package ru.quavilio.reader.epub;

import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;

public abstract class HighlightClickableSpan extends ClickableSpan {
    public final BackgroundColorSpan backgroundSpan;
    public final int textColor;

    public HighlightClickableSpan(int textColor, int backgroundColor) {
        this.backgroundSpan = new BackgroundColorSpan(backgroundColor);
        this.textColor = textColor;
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        // The base call applies the link color and underline first, so the lines after it must
        // follow it to override them.
        super.updateDrawState(textPaint);
        textPaint.setColor(this.textColor);
        textPaint.setUnderlineText(false);
        backgroundSpan.updateDrawState(textPaint);
    }
}
