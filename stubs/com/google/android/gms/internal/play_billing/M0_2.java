// Stand-in for a Play Billing library internal (not served) used by EpubParser's merged billing
// logger; only the members called are here.
package com.google.android.gms.internal.play_billing;

public final class M0_2 {
}
