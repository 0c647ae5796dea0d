package com.jalvolia.zoom.sdk;

import android.util.Log;

/**
 * Writes the SDK's named events to the log. startEvent begins a timed event and endEvent reports
 * the time since it; sendEvent records a single event with optional details.
 */
final class EventLogger {
    private static final String TAG = "ZoomSDK";
    private static long startTime = 0;
    private static String startName = null;

    private EventLogger() {
    }

    static synchronized void startEvent(String name) {
        startName = name;
        startTime = System.currentTimeMillis();
        Log.i(TAG, name);
    }

    static synchronized void sendEvent(String name, String details) {
        Log.i(TAG, details == null ? name : name + ": " + details);
    }

    static synchronized void endEvent(String name) {
        if (startName != null) {
            Log.i(TAG, name + " (" + (System.currentTimeMillis() - startTime) + " ms since " + startName + ")");
            startName = null;
        } else {
            Log.i(TAG, name);
        }
    }
}
