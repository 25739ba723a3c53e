/*
 * An InterstitialAd subclass for tests: it keeps the full-screen callback it is given, counts
 * calls to show, and when failToShow is set, reports a show failure to that callback at once
 * instead of displaying anything.
 */
package ru.quavilio.epubreader;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

/** An interstitial the ad SDK would have filled: it records its shows and reports as told. */
public final class TestInterstitial extends InterstitialAd {
    public FullScreenContentCallback callback;
    public int shows;
    public boolean failToShow;

    @Override
    public FullScreenContentCallback getFullScreenContentCallback() {
        return callback;
    }

    @Override
    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    @Override
    public void show(Activity activity) {
        shows++;
        // Reporting a failure needs a callback set first, since callback is read as stored.
        if (failToShow) {
            callback.onAdFailedToShowFullScreenContent(new AdError(0, "Could not show."));
        }
    }
}
