/*
 * Stand-in for com.orhanobut:logger 1.x (served only as an AAR): prints through android.util.Log
 * with the tag of the call and the level of the settings.
 */
package com.orhanobut.logger;

import android.util.Log;

public final class Printer {

    private final Settings settings;
    private final String tag;

    Printer(Settings settings, String tag) {
        this.settings = settings;
        this.tag = tag;
    }

    public void v(String message, Object... args) {
        log(Log.VERBOSE, null, message, args);
    }

    public void d(String message, Object... args) {
        log(Log.DEBUG, null, message, args);
    }

    public void i(String message, Object... args) {
        log(Log.INFO, null, message, args);
    }

    public void w(String message, Object... args) {
        log(Log.WARN, null, message, args);
    }

    public void e(String message, Object... args) {
        log(Log.ERROR, null, message, args);
    }

    public void e(Throwable throwable, String message, Object... args) {
        log(Log.ERROR, throwable, message, args);
    }

    public void wtf(String message, Object... args) {
        log(Log.ASSERT, null, message, args);
    }

    public void json(String json) {
        // Logged as given, where the library indents JSON (and xml() its XML).
        log(Log.DEBUG, null, json);
    }

    public void xml(String xml) {
        log(Log.DEBUG, null, xml);
    }

    private void log(int priority, Throwable throwable, String message, Object... args) {
        if (settings.logLevel == LogLevel.NONE) {
            return;
        }
        String text = message == null ? "" : (args == null || args.length == 0 ? message : String.format(message, args));
        if (throwable != null) {
            text = text + " : " + Log.getStackTraceString(throwable);
        }
        // One plain line, without the library's box border, thread line and method trace.
        Log.println(priority, tag, text);
    }
}
