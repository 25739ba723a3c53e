package com.google.android.gms.internal.play_billing;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import filefilters.AndFileFilter;
import filefilters.PatternFileFilter;
import filefilters.VisibleFileFilter;
import io.github.japskiddin.androidfilepicker.ui.FilePickerActivity;
import ru.quavilio.epubreader.App;
import ru.quavilio.epubreader.R;
import ru.quavilio.epubreader.widget.WidgetProvider;

/**
 * The app's small helpers: lists and text, views and windows, pickers, store links, the widget.
 */
public final class AppHelpers {
    private AppHelpers() {
    }

    // first element; an empty list throws
    public static Object first(List list) {
        if (list.isEmpty()) {
            throw new java.util.NoSuchElementException("List is empty.");
        }
        return list.get(0);
    }

    // not empty
    public static boolean isNotEmpty(CharSequence text) {
        return text.length() > 0;
    }

    // trims whitespace from both ends in place
    public static void trim(SpannableStringBuilder builder) {
        int end = builder.length();
        while (end > 0 && Character.isWhitespace(builder.charAt(end - 1))) {
            end--;
        }
        builder.delete(end, builder.length());
        int start = 0;
        while (start < builder.length() && Character.isWhitespace(builder.charAt(start))) {
            start++;
        }
        builder.delete(0, start);
    }

    // the text of lines startLine..endLine of layout, with its spans
    public static Spannable lines(SpannableStringBuilder builder, StaticLayout layout, int startLine, int endLine) {
        return (Spannable) builder.subSequence(layout.getLineStart(startLine), layout.getLineEnd(endLine));
    }

    // the child view with this id below view, or null
    public static View findChildViewById(View view, int id) {
        if (!(view instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) view;
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            View found = group.getChildAt(i).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static DisplayMetrics displayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    // dp to pixels
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    // shows content in a popup below anchor; a focusable popup takes the keys and closes on an
    // outside touch
    public static PopupWindow showPopup(View anchor, View content, boolean focusable) {
        PopupWindow popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, focusable);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setElevation(dpToPx(8));
        popupWindow.showAsDropDown(anchor);
        return popupWindow;
    }

    // enables or disables the view and everything inside it
    public static void setEnabledRecursively(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                setEnabledRecursively(group.getChildAt(i), enabled);
            }
        }
    }

    // keeps the view clear of the status bar: its top padding grows by the status bar inset
    public static void applyStatusBarPadding(View view) {
        final int left = view.getPaddingLeft();
        final int top = view.getPaddingTop();
        final int right = view.getPaddingRight();
        final int bottom = view.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.statusBars());
            v.setPadding(left, top + bars.top, right, bottom);
            return insets;
        });
    }

    // window brightness 0..1; -1 gives the system brightness back
    public static void setScreenBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.screenBrightness = brightness;
        activity.getWindow().setAttributes(attributes);
    }

    // refreshes every home-screen widget after the book lists changed
    public static void updateWidgets() {
        Context context = App.instance;
        if (context == null) {
            return;
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] ids = manager.getAppWidgetIds(new ComponentName(context, WidgetProvider.class));
        manager.notifyAppWidgetViewDataChanged(ids, R.id.recent_books_list);
    }

    public static void copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
    }

    // file picker for names matching regex; the path comes back under requestCode
    public static void pickFile(Activity activity, int requestCode, String regex) {
        ArrayList filters = new ArrayList();
        filters.add(new PatternFileFilter(Pattern.compile(regex, Pattern.CASE_INSENSITIVE), false));
        filters.add(new VisibleFileFilter());
        Intent intent = new Intent(activity, FilePickerActivity.class);
        intent.putExtra("arg_filter", new AndFileFilter(filters));
        intent.putExtra("arg_file_pick", true);
        activity.startActivityForResult(intent, requestCode);
    }

    // folder picker; the folder comes back under requestCode
    public static void pickFolder(Activity activity, int requestCode) {
        ArrayList filters = new ArrayList();
        filters.add(new VisibleFileFilter());
        Intent intent = new Intent(activity, FilePickerActivity.class);
        intent.putExtra("arg_filter", new AndFileFilter(filters));
        intent.putExtra("arg_file_pick", false);
        activity.startActivityForResult(intent, requestCode);
    }

    // the app's store page, to rate it
    public static void rateApp(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    // shares the app's store link
    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        try {
            activity.startActivity(Intent.createChooser(intent, null));
        } catch (ActivityNotFoundException ignored) {
        }
    }

    // a mail to the developer, from the user's mail app
    public static void sendFeedback(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString());
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
