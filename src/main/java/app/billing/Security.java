/*
 * Holds the SKU name groups, the key and signature checks, and price formatting for billing.
 * loadPublicKey decodes a Base64 X.509 key string into an RSA PublicKey. verifyPurchase uses such
 * a key to check a Base64 SHA1withRSA signature over the signed data and reports decoding,
 * verification, key and signature failures as FALSE. formatPrice turns a micro-unit amount and a
 * currency string into display text.
 */
package app.billing;

import checks.Checks;

import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Locale;
import java.util.regex.Pattern;

public abstract class Security {
    /**
     * One-time, subscription and donation SKU names are kept in separate arrays, one array for
     * each kind of product.
     */
    public static final String[] oneTimeSkus = {"premium_one_time"};
    public static final String[] subscriptionSkus = {"premium_week", "premium_year"};
    public static final String[] donationSkus = {"donate_1_5_dollar", "donate_3_dollars", "donate_5_dollars", "donate_10_dollars", "donate_15_dollars", "donate_30_dollars", "donate_50_dollars", "donate_100_dollars"};

    public static PublicKey loadPublicKey() throws IOException {
        try {
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAuMS/m7AIepVwmOf6tmKc+TZSSwktE1UDx8JO/2xcSc14PVNUvGTdqa22lBHByDkvunG2uKKVjidfLW+8ISE2paJ7xQPnySmUSzOkSMlYiglScSBHcpsDyY2Eda1vJCPh9PEJPUmsmEvc9UPSa6yGrTGUfqIcFlwCNdgVLTM7JQgpEZgS5m8wV4ux0qNtGlPVXzL1CrYpGkMt/FP7BaRIV/7tw+6pwFWvIaQZ+zHoE57Pl2rpAUwSorReo7f/LUSesHySkn4WZBE1h+aJEAMoniTHR0dkf9SJ/MpM8Bpk5geydUl6JHUruXwFMxQG6GArj/v6OjoLJdLDOMlEG6HGaQIDAQAB", 0)));
        } catch (NoSuchAlgorithmException e) {
            // A missing RSA provider is treated as unrecoverable and rethrown unchecked, while a
            // bad key spec is logged and becomes a checked IOException.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            String str = "Invalid key specification: " + e;
            Log.w("IABUtil/Security", str);
            throw new IOException(str);
        }
    }

    public static String formatPrice(String priceCurrencyCode, long priceAmountMicros) {
        // Micros are millionths of a unit, so 4990000 gives 4.99.
        float priceAmount = priceAmountMicros / 1000000.0f;
        // Amounts with a single integer digit or a fraction are shown with two decimals
        boolean singleDigitAmount = Float.toString(priceAmount).indexOf(".") == 1 || priceAmount % 1 != 0;
        // A currency string that starts with a digit puts the amount before the symbol; an empty
        // string throws here from charAt(0).
        boolean amountFirst = Character.isDigit(priceCurrencyCode.charAt(0));
        // Strip digits and separators to keep only the currency symbol
        Pattern pattern = Pattern.compile("[0-9.,]");
        Checks.checkNotNull("compile(...)", pattern);
        String currencySymbol = pattern.matcher(priceCurrencyCode).replaceAll("");
        Checks.checkNotNull("replaceAll(...)", currencySymbol);
        String currencySymbol2 = currencySymbol.replaceAll("\\s+", "");
        if (amountFirst) {
            String format = singleDigitAmount ? "%.2f %s" : "%.0f %s";
            // Locale.getDefault decides the decimal separator, so 4.99 may print as 4,99.
            return String.format(Locale.getDefault(), format, Float.valueOf(priceAmount), currencySymbol2);
        }
        // For a code of USD and an amount of 12.0 this yields USD 12.
        String format = singleDigitAmount ? "%s %.2f" : "%s %.0f";
        return String.format(Locale.getDefault(), format, currencySymbol2, Float.valueOf(priceAmount));
    }

    public static Boolean verifyPurchase(PublicKey key, String signedData, String signature) {
        byte[] signatureBytes;
        try {
            // Flag 0 is Base64.DEFAULT; undecodable input is reported as FALSE rather than thrown.
            signatureBytes = Base64.decode(signature, 0);
        } catch (IllegalArgumentException e) {
            Log.w("IABUtil/Security", "Base64 decoding failed.");
            return Boolean.FALSE;
        }
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // getBytes uses the platform default charset, so these bytes must match the bytes that
            // were signed.
            sig.update(signedData.getBytes());
            if (sig.verify(signatureBytes)) {
                return Boolean.TRUE;
            }
            Log.w("IABUtil/Security", "Signature verification failed...");
            return Boolean.FALSE;
        } catch (NoSuchAlgorithmException e) {
            // Only a missing algorithm escapes as an exception; key and signature errors are
            // logged and fall through to FALSE.
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            Log.e("IABUtil/Security", "Invalid key specification.");
        } catch (SignatureException e) {
            Log.e("IABUtil/Security", "Signature exception.");
        }
        return Boolean.FALSE;
    }
}
