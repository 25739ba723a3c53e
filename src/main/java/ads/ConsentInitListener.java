/*
 * Runs when the Mobile Ads SDK reports that it has finished initializing. It marks the AdmobAds
 * owner as initialized, then runs each banner, interstitial or rewarded load that was flagged
 * pending, clearing each flag after its load call.
 */
package ads;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import app.billing.ipc.AppUtils;

import checks.Checks;

public final class ConsentInitListener implements OnInitializationCompleteListener {
    public final AdmobAds admob;

    public ConsentInitListener(AdmobAds admobAds) {
        this.admob = admobAds;
    }

    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        Checks.checkNotNull("it", initializationStatus);

        AdmobAds admob = this.admob;
        // The flag is set before the pending loads run, so it already reads true during those
        // calls.
        admob.mobileAdsInitialized.set(true);
        AppUtils.logDebug("AdmobAds", "AdmobAds MobileAds initialized");
        if (admob.pendingBannerLoad) {
            admob.loadBanner();
            admob.pendingBannerLoad = false;
        }
        if (admob.pendingInterstitialLoad) {
            admob.loadInterstitial();
            admob.pendingInterstitialLoad = false;
        }
        if (admob.pendingRewardedLoad) {
            admob.loadRewarded();
            admob.pendingRewardedLoad = false;
        }
    }
}
