/*
 * Holds a billing response code and debug message, tagged by an int type that picks how toString
 * behaves. Only type 3, which copy() produces, prints a readable response code. It does so by
 * looking the code up in the play_billing table a_2.o. Every other type falls back to
 * Object.toString.
 */
package app.core;

import com.google.android.gms.internal.play_billing.m_2;
import com.google.android.gms.internal.play_billing.o_2;

import java.util.Objects;

public final class BillingResult {
    public final int type;
    public String debugMessage;
    public int responseCode;

    /**
     * Leaves debugMessage null and responseCode 0, so callers set both fields after construction.
     */
    public BillingResult(int type) {
        this.type = type;
    }

    public BillingResult(String exception) {
        this.type = 0;
        this.debugMessage = exception;
        this.responseCode = 0;
    }

    /**
     * Type 2 with an empty message and responseCode left at 0. toString on it gives the default
     * Object form, not the response-code text.
     */
    public static BillingResult empty() {
        BillingResult billingResult = new BillingResult(2);
        billingResult.debugMessage = "";
        return billingResult;
    }

    /**
     * The copy is always type 3 whatever this instance's type, so printing the copy gives the
     * formatted text even when printing the original would not.
     */
    public BillingResult copy() {
        BillingResult result = new BillingResult(3);
        result.responseCode = this.responseCode;
        result.debugMessage = this.debugMessage;
        return result;
    }

    @Override
    public String toString() {
        switch (this.type) {
            case 3:
                int i = this.responseCode;
                // read only for its class initialization
                int ignored = o_2.a;
                m_2 codes = com.google.android.gms.internal.play_billing.a_2.o;
                com.google.android.gms.internal.play_billing.a_2 code;
                // Codes missing from the table fall back to RESPONSE_CODE_UNSPECIFIED rather than
                // failing, so any int prints. For example, a copy whose code has no entry prints
                // "Response Code: " plus that constant's toString, then ", Debug Message: " and
                // the message.
                if (codes.containsKey(Integer.valueOf(i))) {
                    code = (com.google.android.gms.internal.play_billing.a_2) codes.get(Integer.valueOf(i));
                } else {
                    code = com.google.android.gms.internal.play_billing.a_2.RESPONSE_CODE_UNSPECIFIED;
                }
                String valueOf = code.toString();
                String str = this.debugMessage;
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("Response Code: ");
                stringBuilder.append(valueOf);
                stringBuilder.append(", Debug Message: ");
                stringBuilder.append(str);
                return stringBuilder.toString();
            default:
                return super.toString();
        }
    }

    /**
     * The array must be non-null, but its contents are not read; the result always has
     * responseCode 1 and a null message.
     */
    public BillingResult(byte[] data) {
        this.type = 0;
        Objects.requireNonNull(data);
        this.debugMessage = null;
        this.responseCode = 1;
    }
}
