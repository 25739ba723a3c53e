/*
 * Runnable that repeats one ad action, chosen by the id that the AdManager constructor gives it.
 * Load listeners post these tasks through the owner's handler after a network error. Ids 0 to 2
 * cast the owner to AdmobAds, so they need an AdmobAds owner.
 */
package ads;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.BaseAdView;

import app.billing.ipc.AppUtils;

public final class AdRetryTask implements Runnable {
    public final int taskId;
    public final AdManager owner;

    public AdRetryTask(AdManager owner, int id) {
        this.taskId = id;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (taskId) {
            case 0:
                // If ads are disabled or there is no banner view, no request is made and
                // bannerLoading keeps its value.
                AdmobAds admob = (AdmobAds) owner;
                if (admob.bannerView != null && !AppUtils.isAdsDisabled()) {
                    AppUtils.logDebug("AdmobAds", "AdmobAds Banner loading");
                    BaseAdView bv = admob.bannerView;
                    if (bv != null) {
                        AdRequest request = AdmobAds.buildAdRequest();

                        bv.loadAd(request);
                    }

                    admob.bannerLoading = true;
                }
                break;
            case 1:
                AdmobAds interstitialAdmob = (AdmobAds) owner;
                if (!AppUtils.isAdsDisabled()) {
                    interstitialAdmob.loadInterstitial();
                }
                break;
            // Unlike cases 0 and 1, this branch does not check AppUtils.isAdsDisabled.
            case 2:
                ((AdmobAds) owner).loadRewarded();
                break;
            // Id 3 and any other id run the owner's refreshAds.
            default:
                owner.refreshAds();
                break;
        }
    }
}
