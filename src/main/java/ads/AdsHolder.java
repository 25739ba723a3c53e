package ads;

import app.support.InitLock;

import checks.Checks;

import android.content.Context;

import com.google.android.gms.internal.ads.bv;

import consent.BookItemBinding;
import consent.ConsentInfo;
import consent.ConsentSource;

public final class AdsHolder {
    /**
     * volatile so that a holder published by one thread is seen fully built by other threads.
     */
    public static volatile AdsHolder instance;
    public static final InitLock lock = new InitLock();

    /**
     * Holds a ConsentInfo or a bv depending on the constructor. Readers cast it, so a holder of
     * the other kind throws ClassCastException.
     */
    public final Object state;

    public AdsHolder(Context context) {
        BookItemBinding typeDetail = BookItemBinding.getInstance(context);
        ConsentInfo consentInformation = (ConsentInfo) ((ConsentSource) typeDetail.provider).zza();
        Checks.checkExpressionNotNull("getConsentInformation(...)", consentInformation);

        this.state = consentInformation;
    }

    public AdsHolder(bv interstitialController) {
        this.state = interstitialController;
    }
}
