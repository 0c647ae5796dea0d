package com.jalvolia.zoom.sdk;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LicenseValidatorTest {

    private static String license(Context context, String expiry) {
        return "appId=" + context.getPackageName() + "\nkey=app-token\nexpiryDate=" + expiry + "\nsignature=c2lnbmF0dXJl\n";
    }

    /**
     * No license passes: a missing one, one for another app or token, an expired one, and one
     * whose fields are all right but whose signature nothing can verify.
     */
    @Test
    public void everyLicenseIsRefused() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(LicenseValidator.ValidationResult.INVALID, LicenseValidator.validate(context, "", "app-token"));
        assertEquals(LicenseValidator.ValidationResult.INVALID, LicenseValidator.validate(context, license(context, "2999-01-01"), "other-token"));
        assertEquals(LicenseValidator.ValidationResult.INVALID,
                LicenseValidator.validate(context, license(context, "2999-01-01").replace(context.getPackageName(), "other.app"), "app-token"));
        assertEquals(LicenseValidator.ValidationResult.EXPIRED, LicenseValidator.validate(context, license(context, "2000-01-01"), "app-token"));
        assertEquals(LicenseValidator.ValidationResult.INVALID, LicenseValidator.validate(context, license(context, "2999-01-01"), "app-token"));
    }
}
