// Stand-in for an AdMob SDK internal (not served) that EpubParser's merged signal and offline-upload
// code calls; only the members called are here, and they do nothing.
package com.google.android.gms.internal.ads;

public final class Q6 {
    public boolean c;
    public QD b = new QD();

    public void a(kq event) {
    }

    public void b(int code) {
    }
}
