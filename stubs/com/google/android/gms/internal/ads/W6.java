// Stand-in for an AdMob SDK internal (not served) that EpubParser's merged signal and offline-upload
// code calls; only the members called are here, and they do nothing.
package com.google.android.gms.internal.ads;

public final class W6 {
    public static QD w() {
        QD builder = new QD();
        builder.n = new W6();
        return builder;
    }

    public static void x(W6 info, int value) {
    }

    public static void y(W6 info, int value) {
    }
}
