// Stand-in for an AdMob SDK internal (not served) that EpubParser's merged signal and offline-upload
// code calls; only the members called are here, and they do nothing.
package com.google.android.gms.internal.ads;

public enum D7 {
    BANNER, NATIVE_APP_INSTALL, REWARD_BASED_VIDEO_AD, INTERSTITIAL, AD_FORMAT_TYPE_UNSPECIFIED
}
