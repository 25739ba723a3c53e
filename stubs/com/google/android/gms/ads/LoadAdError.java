// Stand-in for the Google Mobile Ads SDK's LoadAdError: what a failed load reports to its callback.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
