// Stand-in for an AdMob SDK internal (not served) that EpubParser's merged signal and offline-upload
// code calls; only the members called are here, and they do nothing.
package com.google.android.gms.internal.ads;

import java.util.ArrayList;

public final class ov implements Runnable {
    public ov(Object owner, boolean flag, ArrayList formats, W6 network, b7 state) {
    }

    @Override
    public void run() {
    }
}
