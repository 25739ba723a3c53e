/* Stand-in for the Play Billing library's response codes (not the library itself): the codes the stand-in
   client answers with, and o, the map from a code's number to its constant. */
package com.google.android.gms.internal.play_billing;

import java.util.HashMap;

public enum a_2 {
    RESPONSE_CODE_UNSPECIFIED(-999),
    FEATURE_NOT_SUPPORTED(-2),
    SERVICE_DISCONNECTED(-1),
    OK(0),
    BILLING_UNAVAILABLE(3),
    DEVELOPER_ERROR(5);

    public static final m_2 o;

    static {
        HashMap<Integer, a_2> codes = new HashMap<>();
        for (a_2 code : values()) {
            codes.put(code.code, code);
        }
        o = new m_2(codes);
    }

    private final int code;

    a_2(int code) {
        this.code = code;
    }
}
