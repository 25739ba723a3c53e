// Stand-in for an AdMob SDK internal (not served) that EpubParser's merged signal and offline-upload
// code calls; only the members called are here, and they do nothing.
package com.google.android.gms.internal.ads;

public final class P7 {
    public static void B(P7 log, c7 statistics) {
    }
}
