package com.rensatec.pagosbancomer.utils;

import java.util.concurrent.TimeUnit;

/**
 * Time arithmetic of the payment reminders.
 */
public class TimeUtils {

    /** The length of {@code days} days in milliseconds (negative for days before). */
    public static long getMillisOnDays(int days) {
        return TimeUnit.DAYS.toMillis(days);
    }
}
