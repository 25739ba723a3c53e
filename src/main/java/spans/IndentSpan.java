/*
 * Only a paragraph's first line is indented: getLeadingMargin gives indent pixels when first is
 * true and 0 for wrapped lines, and drawLeadingMargin draws nothing, so the margin stays blank.
 */
package spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

/**
 * First-line indent of a paragraph.
 */
public final class IndentSpan implements LeadingMarginSpan {
    public final int indent;

    public IndentSpan(int indent) {
        this.indent = indent;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return first ? indent : 0;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
            CharSequence text, int start, int end, boolean first, Layout layout) {
    }
}
