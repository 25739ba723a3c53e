package com.google.android.gms.internal.ads;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's string helpers for toString and messages.
 */
public final class mE {
    private mE() {
    }

    // record-style toString start: "Name" + open
    public static void k(Class type, StringBuilder builder, String open) {
        builder.append(type.getSimpleName());
        builder.append(open);
    }

    public static String h(String first, String second) {
        return first + second;
    }

    public static String i(String first, String second, String third) {
        return first + second + third;
    }

    // hash step of a value class: (hash + value's hash) * multiplier
    public static int c(int hash, int multiplier, String value) {
        return (hash + value.hashCode()) * multiplier;
    }

    public static void m(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }
}
