/*
 * Static pass-through helpers for platform window-inset APIs. They build animation bounds and
 * animations, set insets on a builder, and toggle the light system-bar appearance on a
 * WindowInsetsController.
 */
package app.compat2;

import android.graphics.Insets;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.WindowInsetsController;
import android.view.animation.Interpolator;

public abstract class WindowInsetsHelper {
    public static WindowInsetsAnimation.Bounds createBounds(Insets lower, Insets upper) {
        return new WindowInsetsAnimation.Bounds(lower, upper);
    }

    public static WindowInsetsAnimation createAnimation(int typeMask, Interpolator interpolator, long durationMillis) {
        return new WindowInsetsAnimation(typeMask, interpolator, durationMillis);
    }



    public static void noOp() {}

    public static void setBuilderInsets(WindowInsets.Builder builder, int typeMask, Insets insets) {
        builder.setInsets(typeMask, insets);
    }

    public static void setLightStatusBars(WindowInsetsController controller) {
        // The first argument is the appearance and the second the mask. The mask limits the change
        // to the light-status-bar bit (8), so (8, 8) sets it and (0, 8) clears it while other
        // appearance flags stay as they are.
        controller.setSystemBarsAppearance(8, 8);
    }

    public static void clearLightStatusBars(WindowInsetsController controller) {
        controller.setSystemBarsAppearance(0, 8);
    }

    public static void setLightNavigationBars(WindowInsetsController controller) {
        // Bit 16 is the light-navigation-bar appearance flag, set here through the same mask rule.
        controller.setSystemBarsAppearance(16, 16);
    }
}
