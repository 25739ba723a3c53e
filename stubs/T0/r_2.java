/* Stand-in for the Play Billing library's result constants (not the library itself). */
package T0;

import app.core.BillingResult;

public final class r_2 {
    public static final BillingResult a = result(0, "");
    public static final BillingResult b = result(-2, "Client does not support acknowledging purchases.");
    public static final BillingResult c = result(3, "Billing is unavailable.");
    public static final BillingResult g = result(5, "Invalid purchase token.");
    public static final BillingResult j = result(-1, "Service disconnected.");
    public static final BillingResult o = result(-2, "Client does not support get product details.");

    private r_2() {
    }

    static BillingResult result(int responseCode, String debugMessage) {
        BillingResult result = new BillingResult(3);
        result.responseCode = responseCode;
        result.debugMessage = debugMessage;
        return result;
    }
}
