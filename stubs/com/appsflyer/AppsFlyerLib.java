/*
 * Stands in for the AppsFlyer attribution SDK (served only as an AAR): events are kept in
 * memory and written to the log, nothing is sent.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d("AppsFlyerLib", eventName + (eventValues != null ? " " + eventValues : ""));
    }
}
