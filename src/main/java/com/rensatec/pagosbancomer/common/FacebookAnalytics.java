package com.rensatec.pagosbancomer.common;

import android.content.Context;
import android.util.Log;

/**
 * The app's events for the social network's app-events SDK, which is not in this build (no
 * served jar): each event is written to the log instead of being sent.
 */
public class FacebookAnalytics {

    private static final String TAG = "FacebookAnalytics";

    /** Starts the events logger for the screen's context. */
    public static void eventsLogger(Context context) {
        Log.d(TAG, "logger for " + context.getClass().getSimpleName());
    }

    public static void screenName(int screenNameId, Context context) {
        Log.d(TAG, "screen " + context.getString(screenNameId));
    }

    public static void logPurchase(String amount) {
        Log.d(TAG, "purchase " + amount + " MXN");
    }

    public static void completedRegistration() {
        Log.d(TAG, "completed registration");
    }

    public static void completedTutorial() {
        Log.d(TAG, "completed tutorial");
    }
}
