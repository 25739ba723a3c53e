// Stand-in for an AdMob SDK internal (not served) that EpubParser's merged signal and offline-upload
// code calls; only the members called are here, and they do nothing.
package com.google.android.gms.internal.ads;

import java.util.List;

public final class c7 {
    public static QD E() {
        QD builder = new QD();
        builder.n = new c7();
        return builder;
    }

    public static void w(c7 stats, List signals) {
    }

    public static void x(c7 stats, String packageName) {
    }

    public static void y(c7 stats, int value) {
    }

    public static void z(c7 stats) {
    }

    public static void A(c7 stats, int value) {
    }

    public static void B(c7 stats, long value) {
    }

    public static void C(c7 stats, int value) {
    }

    public static void D(c7 stats, long value) {
    }
}
