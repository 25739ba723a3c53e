/*
 * Handles banner load events for an AdmobAds instance. Both callbacks clear bannerLoading first,
 * so a new load can start. A network error posts bannerRetry on the owner's handler to run after
 * 10 seconds; other error codes end the attempt. On success, the container reached through the
 * holder's AdsState has its views cleared and then gets the banner view.
 */
package ads;

import android.os.Handler;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.internal.ads.AdsState;

import ru.quavilio.epubreader.activity.MainActivity;

import app.reader.tasks.ViewResetCallback;

import checks.Checks;

import app.billing.ipc.AppUtils;

public final class BannerListener extends AdListener {

    public final AdmobAds ads;

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Checks.checkNotNull("loadAdError", loadAdError);
        super.onAdFailedToLoad(loadAdError);
        AdManager admob = this.ads;
        admob.bannerLoading = false;
        AppUtils.logDebug(
                "AdmobAds",
                "AdmobAds Banner failed to load, error - " + loadAdError.getMessage()
        );
        // Only ERROR_CODE_NETWORK_ERROR retries; 10000 ms is 10 seconds.
        if (loadAdError.getCode() == AdRequest.ERROR_CODE_NETWORK_ERROR) {
            Handler handler = admob.handler;
            AdRetryTask adRetryTask = admob.bannerRetry;
            handler.postDelayed(adRetryTask, 10000L);
        }
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        AdmobAds admob = this.ads;
        admob.bannerLoading = false;
        AdView bannerView = admob.bannerView;

        if (bannerView != null) {
            AppUtils.logDebug("AdmobAds", "AdmobAds Banner loaded");

            AdsHolder adsHolder = admob.adsHolder;
            if (adsHolder != null) {
                // Here the holder must be of the AdsState kind, and its o field must be a
                // ViewResetCallback.
                ViewResetCallback lifecycle = (ViewResetCallback) ((AdsState) adsHolder.state).o;

                lifecycle.clearViews();
                MainActivity activity = lifecycle.activity;
                // A finishing activity gets no banner, but its views were already cleared and the
                // log below still says showed.
                if (!activity.isFinishing()) {
                    ((ViewGroup) activity.binding.first).addView(bannerView);
                }
            }

            AppUtils.logDebug("AdmobAds", "AdmobAds Banner showed");
        }
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        AppUtils.logDebug("AdmobAds", "AdmobAds Banner clicked");
    }

    public BannerListener(AdmobAds ads) {
        super();
        this.ads = ads;
    }
}
