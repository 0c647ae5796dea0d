/*
 * Stand-in for the outside chat SDK (EvdeDex messaging) that no registry serves: only the members
 * its pieces in the app call.
 */
package com.evdedex.infra.log;

import android.util.Log;

/** The SDK's log: the platform log. */
public final class LPMobileLog {

    private LPMobileLog() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }
}
