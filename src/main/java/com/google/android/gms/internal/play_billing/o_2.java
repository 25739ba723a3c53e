package com.google.android.gms.internal.play_billing;

import android.util.Log;

/**
 * Billing log helper: warnings and errors go to the system log under the caller's tag.
 */
public final class o_2 {
    /** The lowest priority that is logged. */
    public static int a = Log.WARN;

    private o_2() {
    }

    public static void d(String tag, String message) {
        if (Log.DEBUG >= a) {
            Log.d(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (Log.WARN >= a) {
            Log.w(tag, message);
        }
    }

    public static void f(String tag, String message, Throwable error) {
        if (Log.WARN >= a) {
            Log.w(tag, message, error);
        }
    }
}
