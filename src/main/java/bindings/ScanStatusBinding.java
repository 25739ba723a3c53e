package bindings;

import com.google.android.gms.internal.ads.ListScreenBinding;

/** The excluded-folders screen's count of files a scan skipped. */
public final class ScanStatusBinding {
    public final Object excludedText;

    public ScanStatusBinding(ListScreenBinding exclude) {
        this.excludedText = exclude.q;
    }
}
