/*
 * Each click flips one flag in the shared ReaderPreferences instance, writes it through
 * saveBoolean and updates the matching panel button. It then tells the reader, reached by casting
 * the panel's listener to ReaderHolder.
 */
package ru.quavilio.reader.epub;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import ru.quavilio.epubreader.R;

/**
 * Buttons of the brightness panel. Kind 0 switches brightness by swipe on the page, any other kind
 * switches automatic brightness; both store the new flag and update the reader.
 */
public final class BrightnessClickListener implements View.OnClickListener {
    public final BrightnessPanel panel;
    public final Context context;
    public final int kind;

    public BrightnessClickListener(BrightnessPanel panel, Context context, int kind) {
        this.panel = panel;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        BrightnessPanel panel = this.panel;
        ReaderPreferences prefs = ReaderPreferences.getInstance(this.context);
        BrightnessPanelListener listener = panel.listener;
        switch (this.kind) {
            case 0: {
                // The in-memory flag is flipped first, so the saved value and the button state
                // agree; a second click restores the original.
                boolean bySwipe = !prefs.brightnessBySwipe;
                prefs.brightnessBySwipe = bySwipe;
                prefs.saveBoolean("KEY_BRIGHTNESS_BY_SWIPE", bySwipe);
                ((ImageView) panel.binding.actionButton).setSelected(bySwipe);
                // Without a listener only the preference and the button change.
                if (listener != null) {
                    ((ReaderHolder) listener).reader.updateBrightnessVisibility();
                }
                return;
            }
            default: {
                boolean auto = !prefs.brightnessAuto;
                prefs.brightnessAuto = auto;
                // The auto button shows a green icon while automatic brightness is on and a grey
                // one while it is off.
                prefs.saveBoolean("KEY_BRIGHTNESS_AUTO", auto);
                ((ImageView) panel.binding.autoButton).setImageDrawable(ResourcesCompat.getDrawable(panel.getResources(), auto ? R.drawable.ic_brightness_auto_green : R.drawable.ic_brightness_auto_grey, this.context.getTheme()));
                // Here the reader reapplies screen brightness, whereas the swipe toggle only
                // updates brightness visibility.
                if (listener != null) {
                    ((ReaderHolder) listener).reader.applyScreenBrightness();
                }
                return;
            }
        }
    }
}
