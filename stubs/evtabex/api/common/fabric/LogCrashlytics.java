/*
 * Stand-in for the crash reporting service (Fabric/Firebase Crashlytics) behind
 * IHelperFabricCrashlytics, which no registry serves: each report goes to the platform log.
 */
package evtabex.api.common.fabric;

import android.util.Log;

public class LogCrashlytics implements IHelperFabricCrashlytics {

    private static final String TAG = "Crashlytics";

    @Override
    public void KPI(int codigoOtro, String errorCode, boolean errorMessage) {
        Log.i(TAG, "KPI " + codigoOtro + " " + errorCode + " " + errorMessage);
    }

    @Override
    public void Username(String username) {
        Log.i(TAG, "user " + username);
    }

    @Override
    public void errorCode(String errorCode) {
        Log.i(TAG, "errorCode " + errorCode);
    }

    @Override
    public void logBBVAException(Throwable throwable) {
        Log.w(TAG, "exception", throwable);
    }

    @Override
    public void logBBVAReport(String message) {
        Log.i(TAG, "report " + message);
    }
}
