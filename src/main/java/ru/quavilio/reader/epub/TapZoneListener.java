/*
 * Turns confirmed single taps into page turns by zone: the left and right 15% of the display width
 * go to the previous and next page, and the middle toggles the reader's panels. When previousPage
 * or nextPage returns false, the panels are toggled instead.
 */
package ru.quavilio.reader.epub;

import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;

public final class TapZoneListener implements GestureDetector.OnDoubleTapListener {
    public final ReaderHolder host;

    public TapZoneListener(ReaderHolder host) {
        super();
        this.host = host;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        float x = event.getX();

        DisplayMetrics metrics = com.google.android.gms.internal.play_billing.AppHelpers.displayMetrics();

        // For a display 1080 px wide the boundary is 162, so x ≤ 162 goes back, x ≥ 918 goes
        // forward and anything between toggles the panels.
        float boundary = metrics.widthPixels * 0.15f;

        if (x <= boundary) {
            EpubReader reader = host.reader;
            if (!reader.previousPage()) {
                EpubReader.togglePanels(reader);
            }

        } else if (x >= metrics.widthPixels - boundary) {
            EpubReader reader = host.reader;
            if (!reader.nextPage()) {
                EpubReader.togglePanels(reader);
            }

        } else {
            EpubReader.togglePanels(host.reader);
        }

        // Returning false leaves the tap unconsumed by this listener after it has acted.
        return false;
    }
}
