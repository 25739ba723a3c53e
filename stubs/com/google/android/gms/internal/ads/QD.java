// Stand-in for an AdMob SDK internal (not served) that EpubParser's merged signal and offline-upload
// code calls; only the members called are here, and they do nothing.
package com.google.android.gms.internal.ads;

public class QD {
    public Object n;

    public void d() {
    }

    public Object b() {
        return n;
    }
}
