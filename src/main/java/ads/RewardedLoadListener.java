/*
 * Receives the result of a rewarded ad load for AdmobAds and clears rewardedLoading in both cases.
 * Success stores the ad in rewardedAd. Failure detaches the old ad's full-screen callback and
 * drops the reference. Only a network error posts rewardedRetry, after 10 seconds. Unlike the
 * banner and interstitial listeners, the failure path does not call the superclass method.
 */
package ads;

import android.os.Handler;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.internal.ads.AdsState;

import app.reader.tasks.ViewResetCallback;

import checks.Checks;

import app.billing.ipc.AppUtils;

public final class RewardedLoadListener extends RewardedAdLoadCallback {

    public final AdmobAds ads;

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        Checks.checkNotNull("error", adError);
        AdmobAds admob = this.ads;
        admob.rewardedLoading = false;
        AppUtils.logDebug(
                "AdmobAds",
                "AdmobAds Rewarded failed to load, error - " + adError.getMessage()
        );

        RewardedAd rewardedAd = admob.rewardedAd;
        if (rewardedAd != null) {
            // The callback is removed before the reference is dropped, so the old ad stops
            // reporting to its listener.
            rewardedAd.setFullScreenContentCallback(null);
        }
        admob.rewardedAd = null;
        AdsHolder adsHolder = admob.adsHolder;
        if (adsHolder != null) {
            ViewResetCallback lifecycle = (ViewResetCallback) ((AdsState) adsHolder.state).o;

            // The result of isFinishing is discarded. The call still needs the holder to wrap an
            // AdsState whose o is a ViewResetCallback, or the casts throw ClassCastException.
            lifecycle.activity.isFinishing();
        }
        if (adError.getCode() == AdRequest.ERROR_CODE_NETWORK_ERROR) {
            Handler handler = admob.handler;
            AdRetryTask adRetryTask = admob.rewardedRetry;
            handler.postDelayed(adRetryTask, 10000L);
        }
    }

    @Override
    public void onAdLoaded(RewardedAd rewardedAd) {
        Checks.checkNotNull("rewarded", rewardedAd);

        AdmobAds admob = this.ads;
        admob.rewardedLoading = false;
        AppUtils.logDebug("AdmobAds", "AdmobAds Rewarded loaded");
        admob.rewardedAd = rewardedAd;
        AdsHolder adsHolder = admob.adsHolder;
        if (adsHolder != null) {
            ViewResetCallback lifecycle = (ViewResetCallback) ((AdsState) adsHolder.state).o;

            lifecycle.activity.isFinishing();
        }
    }

    public RewardedLoadListener(AdmobAds ads) {
        super();
        this.ads = ads;
    }
}
