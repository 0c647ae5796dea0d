/*
 * Stand-in for the analytics service (Firebase Analytics) behind IHelperFirebaseAnalytics, which
 * no registry serves as a jar: each event goes to the platform log.
 */
package evtabex.api.common.fabric;

import android.os.Bundle;
import android.util.Log;

public class LogFirebaseAnalytics implements IHelperFirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";

    @Override
    public void event(String eventCategory, String pageName, String errorDescription) {
        Log.i(TAG, "event " + eventCategory + " " + pageName + " " + errorDescription);
    }

    @Override
    public void userProperty(String label, String value) {
        Log.i(TAG, "property " + label + "=" + value);
    }

    @Override
    public void Username(String user) {
        Log.i(TAG, "user " + user);
    }

    @Override
    public void event(String key, Bundle params) {
        Log.i(TAG, "event " + key + " " + params);
    }
}
