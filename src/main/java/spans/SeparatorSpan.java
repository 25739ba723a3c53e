/*
 * Replaces the spanned text with a horizontal rule four text-sizes wide, drawn with the span's
 * paint across the vertical middle of the line.
 */
package spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * Draws the "~" that opens a page's notes footer as a short rule.
 */
public final class SeparatorSpan extends ReplacementSpan {
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return (int) (paint.getTextSize() * 4);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // Midpoint of the line box: top 0 and bottom 30, for example, give 15.
        float middle = (top + bottom) / 2f;
        canvas.drawLine(x, middle, x + paint.getTextSize() * 4, middle, paint);
    }
}
