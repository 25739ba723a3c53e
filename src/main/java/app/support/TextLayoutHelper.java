/*
 * Text and view helpers. The main path turns a Spannable and a StaticLayoutParams into a
 * StaticLayout. It maps the alignment mode to a Layout.Alignment and sets spacing and padding.
 * Justification and hyphenation are then set according to the mode and API level.
 */
package app.support;

import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.core.widget.NestedScrollView;

public abstract class TextLayoutHelper {

    public static boolean isNotHttpUrl(String url) {
        // A string starting with "https" also starts with "http", so any string beginning "http"
        // returns false.
        return !url.startsWith("http") && !url.startsWith("https");
    }

    public static boolean hasContent(StringBuilder builder) {
        // StringBuilder.isEmpty is called only on API 35 and later; earlier levels compare length
        // with zero.
        return Build.VERSION.SDK_INT >= 35 ? !builder.isEmpty() : builder.length() > 0;
    }

    public static void setScrollVelocity(NestedScrollView view, float velocity) {
        // A LinkageError, thrown when the running library lacks this method, is swallowed, so the
        // velocity update is simply skipped.
        try {
            view.setFrameContentVelocity(velocity);
        } catch (LinkageError ignored) {
        }
    }

    public static StaticLayout buildStaticLayout(Spannable spannable, StaticLayoutParams params) {
        TextPaint textPaint = params.paint;
        // Throws ClassCastException if the pair's first slot is not an Integer.
        Integer width = (Integer) params.width.first;
        AlignmentMode alignmentMode = params.alignment;

        Layout.Alignment alignment;
        // Ordinals 0, 1 and 4 all map to ALIGN_NORMAL, so justified text keeps normal alignment
        // and gets spacing only from justification.
        switch (alignmentMode.ordinal()) {
            case 0:
            case 1:
                alignment = Layout.Alignment.ALIGN_NORMAL;
                break;
            case 2:
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            case 3:
                alignment = Layout.Alignment.ALIGN_CENTER;
                break;
            case 4:
                alignment = Layout.Alignment.ALIGN_NORMAL;
                break;
            default:
                throw new IllegalArgumentException("Invalid alignment");
        }

        StaticLayout.Builder builder = StaticLayout.Builder.obtain(spannable, 0, spannable.length(), textPaint, width)
                .setAlignment(alignment)
                .setLineSpacing(params.spacingAdd, params.spacingMultiplier)
                .setIncludePad(true);

        // On levels below 26 a JUSTIFY layout gets neither justification nor an explicit
        // hyphenation frequency, so the builder defaults apply.
        if (alignmentMode == AlignmentMode.JUSTIFY) {
            int sdkVersion = Build.VERSION.SDK_INT;
            if (sdkVersion >= 26) {
                if (sdkVersion >= 29) {
                    NotificationHelper.enableInterWordJustification(builder);
                } else {
                    NotificationHelper.enableInterWordJustification(builder);
                }

                if (sdkVersion >= 33) {
                    // FULL_FAST on API 33 and later; earlier levels use FULL.
                    builder.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_FULL_FAST);
                } else {
                    builder.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_FULL);
                }
            }
        } else {
            // Every non-justified mode turns hyphenation off.
            builder.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
        }

        return builder.build();
    }
}
