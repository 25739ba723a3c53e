/*
 * Only onScroll acts, and taps, long presses and flings are ignored. onDown claims the gesture so
 * that the following scroll events arrive. Each scroll step adds to the stored brightness, saves
 * it to preferences, and then pushes the value to the slider and to the reader.
 */
package ru.quavilio.reader.epub;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.google.android.gms.internal.play_billing.AppHelpers;

import databinding.ViewsBinding;

/**
 * Brightness by swipe: a vertical drag on the page's swipe area changes the brightness by the
 * dragged share of the screen height (up is brighter), turns automatic brightness off and shows the
 * new value in the indicator and on the slider.
 */
public final class PanelGestureListener implements GestureDetector.OnGestureListener {
    public final BrightnessPanel panel;
    public final Context context;

    public PanelGestureListener(BrightnessPanel panel, Context context) {
        this.panel = panel;
        this.context = context;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public final void onShowPress(MotionEvent e) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        ReaderPreferences prefs = ReaderPreferences.getInstance(this.context);
        int height = AppHelpers.displayMetrics().heightPixels;
        // Guards the division below; with no screen height the scroll is not consumed.
        if (height <= 0) {
            return false;
        }
        // distanceY is positive when the finger moves up, so an upward drag brightens. A 480-pixel
        // drag up on a 2400-pixel screen adds 0.2, turning 0.5 into 0.7, and the result is clamped
        // to 0..1.
        float brightness = Math.max(0.0f, Math.min(1.0f, prefs.brightness + distanceY / height));
        prefs.brightness = brightness;
        prefs.preferences.edit().putFloat("KEY_CURRENT_BRIGHTNESS", brightness).apply();
        BrightnessPanel panel = this.panel;
        if (prefs.brightnessAuto) {
            panel.resetAutoBrightness();
        }
        ((SeekBar) panel.binding.seekBar).setProgress((int) (brightness * 255.0f));
        // The slider uses a 0..255 scale and the indicator a 0..100 percent, both truncated; at
        // 0.5 the slider shows 127 and the indicator 50.
        BrightnessPanelListener listener = panel.listener;
        if (listener != null) {
            EpubReader reader = ((ReaderHolder) listener).reader;
            ((ViewsBinding) reader.viewBindings.readerPanel).subtitle.setText(String.valueOf((int) (brightness * 100)));
            reader.applyScreenBrightness();
        }
        return true;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
