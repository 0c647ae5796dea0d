package com.jalvolia.zoom.sdk;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Checks a license text on the device. A license is lines of name=value: appId (the app's
 * package), key (the app token it is issued for), expiryDate (yyyy-MM-dd) and signature, the
 * vendor's signature over the other lines. The vendor's verification key is not among the SDK's
 * Java sources (it travels with the SDK's hidden tables and native library, absent here), so no
 * signature can be verified and every license that passes the field checks is still refused.
 */
final class LicenseValidator {

    enum ValidationResult {
        VALID,
        INVALID,
        EXPIRED
    }

    private LicenseValidator() {
    }

    static ValidationResult validate(Context context, String licenseText, String appToken) {
        if (licenseText == null || licenseText.trim().isEmpty() || appToken == null || appToken.isEmpty()) {
            return ValidationResult.INVALID;
        }
        Map<String, String> fields = new HashMap<>();
        for (String line : licenseText.split("\\r?\\n")) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                fields.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
        if (!context.getPackageName().equals(fields.get("appId")) || !appToken.equals(fields.get("key"))) {
            return ValidationResult.INVALID;
        }
        String expiry = fields.get("expiryDate");
        if (expiry == null) {
            return ValidationResult.INVALID;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            format.setLenient(false);
            if (format.parse(expiry).before(new Date())) {
                return ValidationResult.EXPIRED;
            }
        } catch (ParseException e) {
            return ValidationResult.INVALID;
        }
        String signature = fields.get("signature");
        if (signature == null || !verifySignature(licenseText, signature)) {
            return ValidationResult.INVALID;
        }
        return ValidationResult.VALID;
    }

    /**
     * Without the vendor's verification key no signature verifies.
     */
    private static boolean verifySignature(String licenseText, String signature) {
        return false;
    }
}
