// Stand-in for an AdMob SDK internal (not served) that EpubParser's merged signal and offline-upload
// code calls; only the members called are here, and they do nothing.
package com.google.android.gms.internal.ads;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class r6 {
    public static int a(SQLiteDatabase database, int statistic) {
        return 0;
    }

    public static Cursor m0(SQLiteDatabase database, int statistic) {
        return database.rawQuery("SELECT 0 AS value WHERE 0", null);
    }

    public static void v0(SQLiteDatabase database, String statistic) {
    }
}
