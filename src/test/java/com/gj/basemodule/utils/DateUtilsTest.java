/*
 * Pins down the day boundaries from DateUtils.getDayMillis, where 0 gives today's local midnight
 * and 1 gives tomorrow's. isToday and DateUtil.isSameDay must treat a day as running from midnight
 * inclusive to the next midnight exclusive.
 */
package com.gj.basemodule.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;

public class DateUtilsTest {

    @Test
    public void todayRunsFromMidnightToJustBeforeTheNextMidnight() {
        long midnight = DateUtils.getDayMillis(0);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(midnight);
        // Hour, minute and second are each non-negative, so a zero sum means all three are zero.
        assertEquals(0, c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) + c.get(Calendar.SECOND));

        assertTrue(DateUtils.isToday(midnight));
        assertTrue(DateUtils.isToday(System.currentTimeMillis()));
        assertFalse(DateUtils.isToday(midnight - 1));
        assertFalse(DateUtils.isToday(DateUtils.getDayMillis(1)));
        assertTrue(DateUtils.isToday(DateUtils.getDayMillis(1) - 1));

        assertTrue(DateUtil.isSameDay(new Date(midnight), new Date(DateUtils.getDayMillis(1) - 1)));
        assertFalse(DateUtil.isSameDay(new Date(midnight - 1), new Date(midnight)));
    }
}
