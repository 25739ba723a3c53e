// Stand-in for the Google Mobile Ads SDK's BaseAdView: an empty view; every loadAd reports no fill
// to the ad listener on the main thread, as the SDK does when it has no ad. Nothing reaches the
// network.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public abstract class BaseAdView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private String adUnitId;
    private AdSize adSize;

    protected BaseAdView(Context context) {
        super(context);
    }

    public void loadAd(AdRequest adRequest) {
        mainHandler.post(() -> {
            AdListener listener = adListener;
            if (listener != null) {
                listener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill."));
            }
        });
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
        adListener = null;
    }
}
