/*
 * Checks the DateUtils rules by example. An age counts a year only once that birthday has come.
 * Bill-range checks on minute-precision strings such as 2024-04-01 08:30 require the start on or
 * before the end, a span of at most 90 days, and no time in the future.
 */
package com.dratavan.erban.utils;

import org.junit.Test;

import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DateRulesTest {

    @Test
    public void registrationAgeCountsOnlyBirthdaysThatHaveCome() throws Exception {
        Calendar eighteenToday = Calendar.getInstance();
        eighteenToday.add(Calendar.YEAR, -18);
        assertEquals(18, DateUtils.getAge(eighteenToday.getTime()));

        // One day later the 18th birthday is still tomorrow, so the age is 17.
        Calendar eighteenTomorrow = (Calendar) eighteenToday.clone();
        eighteenTomorrow.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(17, DateUtils.getAge(eighteenTomorrow.getTime()));
    }

    @Test
    public void billRangeMustBeOrderedPastAndAtMost90Days() {
        TimeZone zone = TimeZone.getDefault();
        // Pinned to UTC so parsing and formatting do not depend on the machine's zone; the finally
        // block restores the old zone even if an assertion fails.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            assertTrue(DateUtils.isOnOrBefore("2024-04-01 08:30", "2024-04-01 08:30"));
            assertFalse(DateUtils.isOnOrBefore("2024-04-01 08:31", "2024-04-01 08:30"));

            assertTrue(DateUtils.isWithin90Days("2024-04-01 00:00", "2024-06-30 00:00"));
            // April 1 to June 30 is 30 + 31 + 29 = 90 days exactly, so 00:00 passes and one more
            // minute fails.
            assertFalse(DateUtils.isWithin90Days("2024-04-01 00:00", "2024-06-30 00:01"));

            long now = System.currentTimeMillis();
            assertFalse(DateUtils.isInFuture(DateUtils.formatMillis(now)));
            // The current time, cut to the minute by formatting, is not in the future, while a
            // time two minutes ahead is.
            assertTrue(DateUtils.isInFuture(DateUtils.formatMillis(now + 2 * 60 * 1000L)));
            // Parsing then formatting gives back the same string.
            assertEquals("2024-04-01 08:30", DateUtils.formatMillis(DateUtils.parseToMillis("2024-04-01 08:30")));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
