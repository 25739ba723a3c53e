package ru.quavilio.reader.epub;

import android.view.MotionEvent;
import android.view.View;

/**
 * Feeds a page's touches to the reader's gesture detector for the tap zones and lets the TextView
 * handle them as well (selection, links, images).
 */
public final class SelectionTouchListener implements View.OnTouchListener {
    public final ReaderGestureDetector detector;

    public SelectionTouchListener(ReaderGestureDetector detector) {
        this.detector = detector;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        this.detector.onTouchEvent(event);
        return false;
    }
}
