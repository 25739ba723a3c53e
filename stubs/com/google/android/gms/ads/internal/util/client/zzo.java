// Stand-in for an AdMob SDK internal (not served) that EpubParser's merged signal and offline-upload
// code calls; only the members called are here, and they do nothing.
package com.google.android.gms.ads.internal.util.client;

public final class zzo {
    public static void zzg(String message) {
    }
}
