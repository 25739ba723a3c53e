/*
 * Thin static wrappers over AppCompat's ThemeUtils plus state-spec arrays; the class has no
 * instances.
 */
package tint;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.appcompat.widget.ThemeUtils;

/**
 * Theme colour look-ups and the state sets AppCompat's tint lists are built from.
 */
public final class ColorResources {
    /**
     * A negative attribute id matches when that state is absent, so this set means "not enabled".
     */
    public static final int[] DISABLED_STATE_SET = {-android.R.attr.state_enabled};
    public static final int[] FOCUSED_STATE_SET = {android.R.attr.state_focused};
    public static final int[] PRESSED_STATE_SET = {android.R.attr.state_pressed};
    public static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    /**
     * Matches any state, so it serves as the fallback entry of a state list.
     */
    public static final int[] EMPTY_STATE_SET = new int[0];

    private ColorResources() {
    }

    public static int getThemeAttrColor(Context context, int attr) {
        return ThemeUtils.getThemeAttrColor(context, attr);
    }

    public static ColorStateList getThemeAttrColorStateList(Context context, int attr) {
        return ThemeUtils.getThemeAttrColorStateList(context, attr);
    }

    /**
     * The attribute's colour for the disabled state, as ThemeUtils derives it.
     */
    public static int getDisabledThemeAttrColor(Context context, int attr) {
        return ThemeUtils.getDisabledThemeAttrColor(context, attr);
    }
}
