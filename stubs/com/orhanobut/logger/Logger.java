/*
 * Stand-in for com.orhanobut:logger 1.x (served only as an AAR): the static calls the toolkit
 * makes (init, t, v, e), logging through android.util.Log.
 */
package com.orhanobut.logger;

public final class Logger {

    private static final Settings settings = new Settings();

    private Logger() {
    }

    public static Settings init() {
        return settings;
    }

    public static Settings init(String tag) {
        settings.tag = tag;
        return settings;
    }

    public static Printer t(String tag) {
        return new Printer(settings, tag == null ? settings.tag : tag);
    }

    public static void v(String message, Object... args) {
        t(null).v(message, args);
    }

    public static void e(String message, Object... args) {
        t(null).e(message, args);
    }

    public static void e(Throwable throwable, String message, Object... args) {
        t(null).e(throwable, message, args);
    }
}
