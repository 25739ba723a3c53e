/*
 * Base state that an ad implementation shares. It holds a Handler on the main looper, so tasks
 * posted to it run on the main thread. It keeps loading and pending flags for each ad kind and
 * four AdRetryTask runnables. The constructor gives each task a fixed id: 0 for banner, 1 for
 * interstitial, 2 for rewarded and 3 for refreshAds. AdRetryTask.run picks its branch from that
 * id.
 */
package ads;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import ru.quavilio.epubreader.activity.MainActivity;

public abstract class AdManager {
    public AdsHolder adsHolder;
    public final Handler handler;
    public final AtomicBoolean mobileAdsInitialized;
    public boolean bannerLoading;
    public boolean interstitialLoading;
    public boolean rewardedLoading;
    public final AdRetryTask refreshTask;
    public final AtomicBoolean adsInitializing;
    public boolean pendingBannerLoad;
    public boolean pendingInterstitialLoad;
    public boolean pendingRewardedLoad;
    public final AdRetryTask bannerRetry;
    public final AdRetryTask interstitialRetry;
    public final AdRetryTask rewardedRetry;
    /**
     * A weak reference lets the activity be collected while this manager still exists.
     */
    public WeakReference<MainActivity> activityRef;

    public abstract void refreshAds();

    public AdManager(MainActivity context, AdsHolder holder) {
        adsHolder = holder;
        handler = new Handler(Looper.getMainLooper());
        activityRef = new WeakReference<>(context);
        adsInitializing = new AtomicBoolean(false);
        mobileAdsInitialized = new AtomicBoolean(false);

        this.bannerRetry = new AdRetryTask(this, 0);
        this.interstitialRetry = new AdRetryTask(this, 1);
        this.rewardedRetry = new AdRetryTask(this, 2);
        this.refreshTask = new AdRetryTask(this, 3);
    }
}
