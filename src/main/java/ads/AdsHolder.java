package ads;

import app.support.InitLock;

import checks.Checks;

import android.content.Context;

import com.google.android.gms.internal.ads.AdsState;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

public final class AdsHolder {
    /**
     * volatile so that a holder published by one thread is seen fully built by other threads.
     */
    public static volatile AdsHolder instance;
    public static final InitLock lock = new InitLock();

    /**
     * Holds a ConsentInformation or an AdsState depending on the constructor. Readers cast it, so a holder of
     * the other kind throws ClassCastException.
     */
    public final Object state;

    public AdsHolder(Context context) {
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(context);
        Checks.checkExpressionNotNull("getConsentInformation(...)", consentInformation);

        this.state = consentInformation;
    }

    public AdsHolder(AdsState interstitialController) {
        this.state = interstitialController;
    }
}
