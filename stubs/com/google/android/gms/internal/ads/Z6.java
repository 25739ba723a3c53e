// Stand-in for an AdMob SDK internal (not served) that EpubParser's merged signal and offline-upload
// code calls; only the members called are here, and they do nothing.
package com.google.android.gms.internal.ads;

public final class Z6 {
    public static Z6 M(byte[] data) throws cE {
        return new Z6();
    }

    public N7 K() {
        return N7.ENUM_FALSE;
    }

    public long J() {
        return 0L;
    }
}
