/*
 * Static-only: a default tint mode and a pass-through to AppCompat's colour-filter lookup.
 */
package tint;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import androidx.appcompat.widget.AppCompatDrawableManager;

/**
 * AppCompat's tint mode and its shared colour-filter cache.
 */
public final class PorterDuffColors {
    /**
     * SRC_IN keeps the drawable's alpha and replaces its colours with the tint.
     */
    public static final PorterDuff.Mode DEFAULT_MODE = PorterDuff.Mode.SRC_IN;

    private PorterDuffColors() {
    }

    public static PorterDuffColorFilter getPorterDuffColorFilter(int color, PorterDuff.Mode mode) {
        return AppCompatDrawableManager.getPorterDuffColorFilter(color, mode);
    }
}
