/*
 * Stand-in for com.orhanobut:logger 1.x (served only as an AAR): the settings Logger.init returns.
 */
package com.orhanobut.logger;

public final class Settings {

    String tag = "PRETTYLOGGER";
    LogLevel logLevel = LogLevel.FULL;

    public Settings logLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
        return this;
    }
}
