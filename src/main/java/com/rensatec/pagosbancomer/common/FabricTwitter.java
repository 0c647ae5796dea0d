package com.rensatec.pagosbancomer.common;

import android.content.Context;
import android.util.Log;

/**
 * The app's events for the crash/answers SDK, which is not in this build (no served jar): each
 * event is written to the log instead of being sent.
 */
public class FabricTwitter {

    private static final String TAG = "FabricTwitter";

    public static void screenName(int screenNameId, Context context) {
        Log.d(TAG, "screen " + context.getString(screenNameId));
    }

    /** A payment of {@code amount} by a user of {@code userType} with a {@code paymentMethod}. */
    public static void logPurchase(String amount, String userType, String paymentMethod) {
        Log.d(TAG, "purchase " + amount + " MXN, " + userType + ", " + paymentMethod);
    }

    public static void login() {
        Log.d(TAG, "login");
    }
}
