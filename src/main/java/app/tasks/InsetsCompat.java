/*
 * Wraps single platform calls in static methods. Each one forwards its arguments to one framework
 * method, which lets callers keep newer API calls behind a version check. BookCopyTask does this
 * by calling copyStreams only on Android Q and later. None of these methods holds state or checks
 * its arguments.
 */
package app.tasks;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Insets;
import android.media.AudioAttributes;
import android.os.FileUtils;
import android.util.AttributeSet;
import android.view.Window;
import android.view.WindowInsets;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import ru.quavilio.epubreader.R;

public abstract class InsetsCompat {
    public static void setSystemWindowInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemWindowInsets(insets);
    }

    public static void setSystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemGestureInsets(insets);
    }

    public static void setMandatorySystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setMandatorySystemGestureInsets(insets);
    }

    public static void setTappableElementInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setTappableElementInsets(insets);
    }

    /**
     * The builder starts from a copy of the given insets' values, whereas newWindowInsetsBuilder
     * starts empty.
     */
    public static WindowInsets.Builder newWindowInsetsBuilderFrom(WindowInsets windowInsets) {
        return new WindowInsets.Builder(windowInsets);
    }

    public static void setStableInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setStableInsets(insets);
    }

    /**
     * The policy is always ALLOW_CAPTURE_BY_ALL. The caller cannot pick another.
     */
    public static void setAllowedCapturePolicy(AudioAttributes.Builder builder) {
        builder.setAllowedCapturePolicy(AudioAttributes.ALLOW_CAPTURE_BY_ALL);
    }

    /**
     * Turns off the enforced status-bar contrast, while the navigation-bar method below turns its
     * contrast on.
     */
    public static void disableStatusBarContrast(Window window) {
        window.setStatusBarContrastEnforced(false);
    }

    public static void enforceNavigationBarContrast(Window window) {
        window.setNavigationBarContrastEnforced(true);
    }

    /**
     * Passes R.attr.coordinatorLayoutStyle as the default style attribute and 0 as the default
     * style resource.
     */
    public static void saveStyleableAttributes(CoordinatorLayout coordinatorLayout, Context context, int[] iArr, AttributeSet attributeSet, TypedArray typedArray) {
        coordinatorLayout.saveAttributeDataForStyleable(context, iArr, attributeSet, typedArray, R.attr.coordinatorLayoutStyle, 0);
    }

    public static WindowInsets.Builder newWindowInsetsBuilder() {
        return new WindowInsets.Builder();
    }

    /**
     * FileUtils.copy does not close either stream, so the caller owns both. BookCopyTask closes
     * them with try-with-resources.
     */
    public static void copyStreams(FileInputStream fileInputStream, FileOutputStream fileOutputStream) throws IOException {
        FileUtils.copy(fileInputStream, fileOutputStream);
    }
}
