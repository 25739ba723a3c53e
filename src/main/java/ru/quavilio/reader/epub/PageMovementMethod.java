/*
 * Movement method for page text that turns touches on spans into actions: a held touch on an image
 * posts a delayed ShowResultTask, and a tap on a clickable span selects it on down and fires it on
 * up. Touches elsewhere, and moves, go to ArrowKeyMovementMethod so text selection keeps working.
 * PageAdapter creates one instance for all pages, and its single main-thread handler holds the
 * pending image tasks.
 */
package ru.quavilio.reader.epub;

import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.ArrowKeyMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public final class PageMovementMethod extends ArrowKeyMovementMethod {
    public static PageMovementMethod instance;
    public final Handler mainHandler;

    public PageMovementMethod() {
        super();

        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public boolean onTouchEvent(TextView widget,
                                Spannable buffer,
                                MotionEvent event) {
        int action = event.getAction();

        int x = (int) event.getX();
        int y = (int) event.getY();

        // The touch point is turned into layout coordinates by removing padding and adding scroll;
        // e.g. x = 120 with 40 px left padding and no scroll gives 80.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout l = widget.getLayout();
        int line = l.getLineForVertical(y);
        int offset = l.getOffsetForHorizontal(line, x);

        if (offset < 0) return super.onTouchEvent(widget, buffer, event);

        // Both lookups ask for spans at the touched offset; image wrappers are checked before
        // clickable spans, so an image inside a link acts as an image.
        var wrappers = buffer.getSpans(offset, offset, ImageSpanWrapper.class);
        var spans = buffer.getSpans(offset, offset, ClickableSpan.class);

        var handler = this.mainHandler;

        // An up or a cancel drops any pending image task, wherever the finger is lifted.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            handler.removeCallbacksAndMessages(null);
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                if (wrappers.length != 0) {
                    Runnable r = new ShowResultTask(wrappers[0], widget, buffer);

                    // An image must be held for 400 ms before ShowResultTask runs; an earlier
                    // ACTION_UP removes it. The removal clears every message on this handler,
                    // which all pages share.
                    handler.postDelayed(r, 400);
                    return true;

                } else if (spans.length != 0) {
                    ClickableSpan link_ = spans[0];
                    // Selecting the link's range on down highlights it while the finger is held.
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link_),
                            buffer.getSpanEnd(link_));
                    return true;
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (wrappers.length != 0) {
                    // Lifting from an image clears any selection and consumes the event; a delayed
                    // image task that has not yet run was already removed above.
                    Selection.removeSelection(buffer);
                    return true;

                } else if (spans.length != 0) {
                    ClickableSpan link = spans[0];

                    link.onClick(widget);
                    return true;
                }
                break;
            }
        }

        // Moves, cancels and touches away from spans fall through to the base class.
        return super.onTouchEvent(widget, buffer, event);
    }
}
