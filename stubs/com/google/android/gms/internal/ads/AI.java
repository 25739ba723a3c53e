// Stand-in for an AdMob SDK internal (not served) that EpubParser's merged signal and offline-upload
// code calls; only the members called are here, and they do nothing.
package com.google.android.gms.internal.ads;

import android.util.SparseBooleanArray;

public final class AI {
    public final SparseBooleanArray a;

    public AI(SparseBooleanArray flags) {
        this.a = flags;
    }
}
