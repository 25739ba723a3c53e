/*
 * Static wrappers that each forward their arguments to one Android framework call. The calls cover
 * content-trigger setup on a JobInfo.Builder, legacy-mode HTML parsing, the default locale for
 * formatting, and zeroing a Toolbar's start title margin.
 */
package app.compat;

import android.app.job.JobInfo;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.widget.Toolbar;

import java.util.Locale;

public abstract class UiUtils {

    public static void setContentMaxDelay(JobInfo.Builder builder, long durationMs) {
        builder.setTriggerContentMaxDelay(durationMs);
    }

    public static JobInfo.TriggerContentUri createTriggerContentUri(Uri uri, int flags) {
        return new JobInfo.TriggerContentUri(uri, flags);
    }


    public static Spanned fromHtml(String source) {
        // Legacy mode separates block-level HTML elements with blank lines, as fromHtml did before
        // the flags overload existed.
        return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
    }

    public static Locale defaultFormatLocale() {
        // The FORMAT category can differ from plain Locale.getDefault() when the user picks a
        // separate locale for number and date formatting.
        return Locale.getDefault(Locale.Category.FORMAT);
    }

    public static void doNothing() {
    }

    public static void setContentUpdateDelay(JobInfo.Builder builder, long durationMs) {
        builder.setTriggerContentUpdateDelay(durationMs);
    }

    public static void addContentUri(JobInfo.Builder builder, JobInfo.TriggerContentUri contentUri) {
        builder.addTriggerContentUri(contentUri);
    }

    public static void resetTitleMarginStart(Toolbar toolbar) {
        toolbar.setTitleMarginStart(0);
    }
}
