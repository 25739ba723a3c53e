/* Stand-in for the Play Billing library's log event factory (not the library itself). */
package T0;

import app.core.BillingResult;

public final class p_2 {
    private p_2() {
    }

    /** A log event for a failed call: reason, operation and the result. */
    public static Object a(int reason, int operation, BillingResult result) {
        return "reason " + reason + ", operation " + operation + ": " + result;
    }
}
