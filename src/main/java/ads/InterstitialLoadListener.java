/*
 * Receives the result of an interstitial load for AdmobAds and clears interstitialLoading in both
 * cases. A loaded ad is stored in the owner's interstitial field. A failure destroys the held
 * interstitial. Only a network error posts interstitialRetry, to run after 10 seconds, while other
 * codes end the attempt.
 */
package ads;

import android.os.Handler;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.billing.ipc.AppUtils;

import checks.Checks;

public final class InterstitialLoadListener extends InterstitialAdLoadCallback {

    public final AdmobAds ads;

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Checks.checkNotNull("loadAdError", loadAdError);
        super.onAdFailedToLoad(loadAdError);
        AdmobAds admob = this.ads;
        admob.interstitialLoading = false;
        AppUtils.logDebug(
                "AdmobAds",
                "AdmobAds Interstitial failed to load, error - " + loadAdError.getMessage()
        );
        // Runs for every failure code, not only for the network error that is retried.
        admob.destroyInterstitial();
        if (loadAdError.getCode() == AdRequest.ERROR_CODE_NETWORK_ERROR) {
            Handler handler = admob.handler;
            AdRetryTask adRetryTask = admob.interstitialRetry;
            handler.postDelayed(adRetryTask, 10000L);
        }
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        Checks.checkNotNull("interstitialAd", ad);

        AdmobAds admob = this.ads;
        admob.interstitialLoading = false;
        AppUtils.logDebug("AdmobAds", "AdmobAds Interstitial loaded");
        admob.interstitial = ad;
    }

    public InterstitialLoadListener(AdmobAds ads) {
        super();
        this.ads = ads;
    }
}
