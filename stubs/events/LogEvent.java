// Stand-in for a Play Billing library internal (not served) used by EpubParser's merged billing
// logger; only the members called are here.
package events;

import com.google.android.gms.internal.play_billing.M0_2;

public final class LogEvent {
    public LogEvent(M0_2 entry) {
    }
}
