/*
 * Receives the result of consent gathering from the User Messaging Platform. Success and failure
 * differ only in the log line. In both cases refreshAds runs on the AdmobAds host when the consent
 * information allows ad requests.
 */
package ads;

import callback.Callback;

import app.billing.ipc.AppUtils;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

public final class ConsentManager {

    public final Callback host;
    public final AdsHolder adsHolder;

    public ConsentManager(AdsHolder adsHolder, Callback host) {
        this.adsHolder = adsHolder;
        this.host = host;
    }

    public final void onConsentResult(FormError formError) {
        if (formError != null) {
            AdsHolder adsHolder = this.adsHolder;
            adsHolder.getClass();
            AppUtils.logDebug("MobileAdsConsentManager", "MobileAdsConsentManager Consent gathering failed");
        } else {
            AppUtils.logDebug("MobileAdsConsentManager", "MobileAdsConsentManager Consent has been gathered");
        }

        // host.target must be an AdmobAds whose adsHelper holds a ConsentInformation.
        AdmobAds admob = (AdmobAds) this.host.target;
        if (((ConsentInformation) admob.adsHelper.state).canRequestAds()) {
            admob.refreshAds();
        }
    }
}
