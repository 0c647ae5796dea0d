/*
 * Sends errors to the Android log; String.valueOf turns a null message into the text "null" first.
 */
package com.rensatec.bbvasecuresharing;

import android.util.Log;

/**
 * Error log of the secure sharing store.
 */
final class Logger {

    private Logger() {
    }

    static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    static void e(String tag, String message, Throwable error) {
        Log.e(tag, String.valueOf(message), error);
    }
}
