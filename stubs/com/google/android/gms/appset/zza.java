// Stand-in for a Google Play services App Set ID internal (not served), used by AppSetIdRequest;
// only the members called are here.
package com.google.android.gms.appset;

import android.os.Parcel;

public final class zza {
    public zza(String appSetId, String scope) {
    }

    public void writeToParcel(Parcel parcel, int flags) {
    }
}
