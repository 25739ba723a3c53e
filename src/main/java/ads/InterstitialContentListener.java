/*
 * Reacts to full-screen events of a shown interstitial on behalf of AdmobAds; show and click
 * events only log. The two closing paths order their steps differently. A failed show clears q
 * before running it. A dismissal runs q first, then clears it and sets m.
 */
package ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.internal.ads.AdsState;

import checks.Checks;

import app.billing.ipc.AppUtils;

/**
 * Full-screen events of the interstitial; dismissal or a failed show runs the pending action q.
 */
public final class InterstitialContentListener extends FullScreenContentCallback {

    public final AdmobAds ads;

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        Checks.checkNotNull("adError", adError);
        super.onAdFailedToShowFullScreenContent(adError);
        AppUtils.logDebug("AdmobAds", "AdmobAds Interstitial ad failed to show content");
        // A failed show also discards the ad, and the action parked in q runs at once.
        this.ads.destroyInterstitial();
        // A null holder skips the action entirely and leaves q set.
        AdsHolder adsHolder = this.ads.adsHolder;
        if (adsHolder != null) {
            AdsState interstitialController = (AdsState) adsHolder.state;
            Runnable runnable = (Runnable) interstitialController.q;
            // q is cleared before the run, so a new q that the action stores survives this call.
            interstitialController.q = null;
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    @Override
    public void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
        AppUtils.logDebug("AdmobAds", "AdmobAds Interstitial ad showed content");
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        AppUtils.logDebug("AdmobAds", "AdmobAds Interstitial clicked");
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        AdmobAds admob = this.ads;
        admob.destroyInterstitial();
        AppUtils.logDebug("AdmobAds", "AdmobAds Interstitial ad closed");

        AdsHolder adsHolder = admob.adsHolder;
        if (adsHolder != null) {
            AdsState interstitialController = (AdsState) adsHolder.state;

            Runnable runnable = (Runnable) interstitialController.q;
            if (runnable != null) {
                runnable.run();
            }

            // Cleared after the run, so a q that the action itself stores is wiped here.
            interstitialController.q = null;
            // Only a dismissal sets m; a failed show leaves it unchanged.
            interstitialController.m = true;
        }
    }

    public InterstitialContentListener(AdmobAds ads) {
        super();
        this.ads = ads;
    }
}
