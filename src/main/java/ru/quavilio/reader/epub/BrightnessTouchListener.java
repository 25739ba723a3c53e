/*
 * Touch handler for the brightness control: each event goes to the brightness panel's gesture
 * detector, and a press shows the reader panel with the current brightness as a percentage. Any
 * pending refresh on the reader's main handler is cancelled on every event and posted again one
 * second after release, so the refresh runs only after touching stops.
 */
package ru.quavilio.reader.epub;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import databinding.ViewsBinding;

public final class BrightnessTouchListener implements View.OnTouchListener {
    public final EpubReader reader;
    public final Context context;

    public BrightnessTouchListener(EpubReader reader, Context context) {
        super();
        this.reader = reader;
        this.context = context;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        EpubReader reader = this.reader;
        BrightnessPanel panel = (BrightnessPanel) reader.viewBindings.brightnessPanel;
        panel.gestureDetector.onTouchEvent(event);

        Handler handler = reader.mainHandler;
        Runnable refresher = reader.refreshRunnable;

        // Cancelled before the switch, so a move or a new press during the one-second delay keeps
        // postponing the refresh.
        handler.removeCallbacks(refresher);

        Context context = this.context;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                ((ViewsBinding) reader.viewBindings.readerPanel).container.setVisibility(View.VISIBLE);

                // The stored brightness is multiplied by 100 and truncated toward zero, so 0.5
                // shows as 50.
                int val = (int)
                        (ReaderPreferences.getInstance(context).brightness * 100);

                ((ViewsBinding) reader.viewBindings.readerPanel).subtitle.setText(String.valueOf(val));
                break;
            }

            case MotionEvent.ACTION_UP: {
                handler.postDelayed(refresher, 1000);
                v.performClick();
                break;
            }
        }

        // Returning true consumes every event, which keeps the move and up events coming to this
        // listener after the down.
        return true;
    }
}
