// Stand-in for an AdMob SDK internal (not served) that EpubParser's merged signal and offline-upload
// code calls; only the members called are here, and they do nothing.
package com.google.android.gms.internal.ads;

public final class j7 {
    public static QD z() {
        QD builder = new QD();
        builder.n = new j7();
        return builder;
    }

    public static void w(j7 info, int value) {
    }

    public static void x(j7 info, int value) {
    }

    public static void y(j7 info, int value) {
    }
}
