package net.bridanor.mtoken;

import android.util.Log;

/**
 * Tagged logger of the token core; messages are format strings with their arguments.
 */
public final class OCSLogger {
    private final String tag;

    public OCSLogger(String tag) {
        this.tag = tag;
    }

    public void i(String format, Object... args) {
        Log.i(tag, String.format(format, args));
    }

    public void w(String format, Object... args) {
        Log.w(tag, String.format(format, args));
    }

    public void e(String format, Object... args) {
        Log.e(tag, String.format(format, args));
    }
}
