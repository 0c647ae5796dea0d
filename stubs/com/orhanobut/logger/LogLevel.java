/*
 * Stand-in for com.orhanobut:logger 1.x (served only as an AAR): the log levels Tracer sets.
 */
package com.orhanobut.logger;

public enum LogLevel {
    FULL, NONE
}
