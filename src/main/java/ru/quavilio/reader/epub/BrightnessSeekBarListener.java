package ru.quavilio.reader.epub;

import android.content.Context;
import android.widget.SeekBar;

/**
 * Brightness slider of the brightness panel. A move by the user stores the new brightness (the
 * 0..255 progress as a fraction), turns automatic brightness off and applies it to the window.
 */
public final class BrightnessSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final BrightnessPanel panel;
    public final Context context;

    public BrightnessSeekBarListener(BrightnessPanel panel, Context context) {
        this.panel = panel;
        this.context = context;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) {
            return;
        }
        ReaderPreferences prefs = ReaderPreferences.getInstance(this.context);
        float brightness = progress / 255.0f;
        prefs.brightness = brightness;
        prefs.preferences.edit().putFloat("KEY_CURRENT_BRIGHTNESS", brightness).apply();
        BrightnessPanel panel = this.panel;
        if (prefs.brightnessAuto) {
            panel.resetAutoBrightness();
        }
        BrightnessPanelListener listener = panel.listener;
        if (listener != null) {
            ((ReaderHolder) listener).reader.applyScreenBrightness();
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
