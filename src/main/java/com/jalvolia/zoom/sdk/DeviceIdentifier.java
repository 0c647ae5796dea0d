/*
 * Reads the device's ANDROID_ID from the platform's secure settings, returning an empty string
 * instead of null when unset.
 */
package com.jalvolia.zoom.sdk;

import android.content.Context;
import android.provider.Settings;

/**
 * Identifies the device to the SDK's servers.
 */
final class DeviceIdentifier {
    private DeviceIdentifier() {
    }

    static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }
}
