package com.google.android.gms.internal.ads;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's string helpers for toString and messages.
 */
public final class StringHelpers {
    private StringHelpers() {
    }

    // record-style toString start: "Name" + open
    public static void appendClassName(Class type, StringBuilder builder, String open) {
        builder.append(type.getSimpleName());
        builder.append(open);
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    // hash step of a value class: (hash + value's hash) * multiplier
    public static int hashStep(int hash, int multiplier, String value) {
        return (hash + value.hashCode()) * multiplier;
    }

    public static void showToast(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }
}
