package com.google.android.gms.internal.ads;

import ads.AdmobAds;
import ads.AdsHolder;
import app.reader.tasks.ViewResetCallback;
import ru.quavilio.epubreader.activity.MainActivity;

/**
 * The activity's ads state: m interstitial already shown this session, n skip the interstitial
 * (widget or view launch), o the banner container reset task (ViewResetCallback), p the AdmobAds,
 * q the action parked until the interstitial closes.
 */
public final class AdsState {
    public boolean m;
    public boolean n;
    public Object o;
    public Object p;
    public Object q;

    public AdsState(MainActivity activity, ViewResetCallback bannerReset) {
        this.o = bannerReset;
        this.p = new AdmobAds(activity, new AdsHolder(this));
    }
}
