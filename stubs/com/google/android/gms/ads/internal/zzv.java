// Stand-in for an AdMob SDK internal (not served) that EpubParser's merged signal and offline-upload
// code calls; only the members called are here, and they do nothing.
package com.google.android.gms.ads.internal;

public final class zzv {
    private static final zzv INSTANCE = new zzv();

    public static zzv zzp() {
        return INSTANCE;
    }

    public void i(String tag, Throwable error) {
    }
}
