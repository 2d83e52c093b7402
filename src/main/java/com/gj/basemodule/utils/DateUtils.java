/*
 * Derives day boundaries from a Calendar in the default time zone. isToday builds on getDayMillis,
 * and isSameDay compares two dates by year and day of year.
 */
package com.gj.basemodule.utils;

import java.util.Calendar;
import java.util.Date;

/** Calendar-day helpers in the device's time zone. */
public class DateUtils {
    protected DateUtils() {
    }

    /** Midnight that starts the day dayOffset days from today (0 today, -1 yesterday). */
    public static long getDayMillis(int dayOffset) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Applied after the time is zeroed, and Calendar rolls over months and years: offset 1 on
        // Dec 31 gives midnight on Jan 1.
        c.add(Calendar.DAY_OF_MONTH, dayOffset);
        return c.getTimeInMillis();
    }

    public static boolean isToday(long millis) {
        // A half-open range: today's midnight counts as today, tomorrow's does not.
        return millis >= getDayMillis(0) && millis < getDayMillis(1);
    }

    public static boolean isSameDay(Date a, Date b) {
        Calendar ca = Calendar.getInstance();
        ca.setTime(a);
        Calendar cb = Calendar.getInstance();
        cb.setTime(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }
}
