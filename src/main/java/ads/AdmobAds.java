/*
 * Loads banner, interstitial and rewarded ads with one pattern. Each load first gets the activity
 * through a weak reference. Until MobileAds is marked initialized, it records a pending flag and
 * starts consent gathering instead of loading. Once ads are initialized, a loading flag or an ad
 * already held stops duplicate requests. The initialization, pending and loading flags and the
 * activity reference come from AdManager, and the listener objects built here receive this
 * instance.
 */
package ads;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import java.lang.ref.WeakReference;

import app.billing.ipc.AppUtils;

import callback.Callback;

import ru.quavilio.epubreader.activity.MainActivity;

/**
 * The app's AdMob controller. The first load gathers consent (UMP); once consent allows ads,
 * MobileAds is initialized once, and the loads asked for before that are replayed by
 * ConsentInitListener.
 */
public final class AdmobAds extends AdManager {
    public static final String BANNER_AD_UNIT_ID = "ca-app-pub-3940256099942544/6300978111";
    public static final String INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";
    public static final String REWARDED_AD_UNIT_ID = "ca-app-pub-3940256099942544/5224354917";

    /** Holds the consent information (ConsentInformation). */
    public final AdsHolder adsHelper;
    public final ConsentManager consentManager;
    public boolean consentRequested;
    public AdView bannerView;
    public InterstitialAd interstitial;
    public RewardedAd rewardedAd;

    public AdmobAds(MainActivity activity, AdsHolder adsHolder) {
        super(activity, adsHolder);
        this.adsHelper = new AdsHolder(activity);
        // The consent result is routed to ConsentManager, which wraps a Callback holding this
        // instance.
        this.consentManager = new ConsentManager(adsHelper, new Callback(0, this));
    }

    /**
     * Each load builds a new plain request with no extras.
     */
    public static AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    @Override
    public void refreshAds() {
        MainActivity activity = getActivity();
        // getAndSet(true) lets only the first caller start initialization; later calls, including
        // the one triggered by a consent result, return early.
        if (activity == null || adsInitializing.getAndSet(true)) {
            return;
        }
        MobileAds.initialize(activity, new ConsentInitListener(this));
    }

    public void loadBanner() {
        MainActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Before initialization the banner request is only remembered, so nothing is created or
        // loaded yet.
        if (!mobileAdsInitialized.get()) {
            pendingBannerLoad = true;
            gatherConsent(activity);
            return;
        }
        if (bannerLoading) {
            return;
        }
        // The AdView is created once and reused by later loads until destroyBanner drops it.
        if (bannerView == null) {
            AdView adView = new AdView(activity);
            adView.setAdUnitId(BANNER_AD_UNIT_ID);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdListener(new BannerListener(this));
            bannerView = adView;
        }
        // The request itself is made through bannerRetry, which reuses the view set up above.
        bannerRetry.run();
    }

    public void loadInterstitial() {
        MainActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!mobileAdsInitialized.get()) {
            pendingInterstitialLoad = true;
            gatherConsent(activity);
            return;
        }
        // A loaded interstitial that has not been cleared blocks new loads, so at most one is held
        // at a time.
        if (interstitialLoading || interstitial != null) {
            return;
        }
        interstitialLoading = true;
        AppUtils.logDebug("AdmobAds", "AdmobAds Interstitial loading");
        InterstitialAd.load(activity, INTERSTITIAL_AD_UNIT_ID, buildAdRequest(), new InterstitialLoadListener(this));
    }

    public void loadRewarded() {
        MainActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!mobileAdsInitialized.get()) {
            pendingRewardedLoad = true;
            gatherConsent(activity);
            return;
        }
        // The same rule applies as for interstitials: one rewarded ad is held or in flight at a
        // time.
        if (rewardedLoading || rewardedAd != null) {
            return;
        }
        rewardedLoading = true;
        AppUtils.logDebug("AdmobAds", "AdmobAds Rewarded loading");
        RewardedAd.load(activity, REWARDED_AD_UNIT_ID, buildAdRequest(), new RewardedLoadListener(this));
    }

    public void destroyBanner() {
        // The flag is reset even when no view exists, so a later loadBanner is not blocked by a
        // stale loading state.
        bannerLoading = false;
        AdView adView = bannerView;
        if (adView != null) {
            bannerView = null;
            adView.destroy();
        }
    }

    public void destroyInterstitial() {
        InterstitialAd ad = interstitial;
        if (ad != null) {
            // The field is nulled before the callback is detached; this lets the next
            // loadInterstitial start a new load.
            interstitial = null;
            ad.setFullScreenContentCallback(null);
        }
    }

    /** Asks for consent once; ConsentManager refreshes the ads when it is settled. */
    private void gatherConsent(MainActivity activity) {
        if (consentRequested) {
            return;
        }
        // The flag is set before the asynchronous request, so repeated loads made while consent is
        // pending do not send more requests.
        consentRequested = true;
        ConsentInformation consentInformation = (ConsentInformation) adsHelper.state;
        consentInformation.requestConsentInfoUpdate(
                activity,
                new ConsentRequestParameters.Builder().build(),
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, consentManager::onConsentResult),
                consentManager::onConsentResult
        );
        // Consent given in an earlier session allows ads at once.
        if (consentInformation.canRequestAds()) {
            // Because of refreshAds's own guard, this early start and a later start from the
            // consent result still initialize MobileAds only once.
            refreshAds();
        }
    }

    private MainActivity getActivity() {
        WeakReference<MainActivity> ref = activityRef;
        // The reference may be missing or already cleared; every load then returns without doing
        // anything.
        return ref == null ? null : ref.get();
    }
}
