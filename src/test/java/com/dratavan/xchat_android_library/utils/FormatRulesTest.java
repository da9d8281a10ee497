/*
 * Pins the output of NumberFormatUtil, DateUtils, TextCheckUtil and IdConverter on chosen inputs
 * and their edge cases: no decimals for whole amounts, truncation past two places, the midnight
 * boundaries of today and yesterday, zero and negative countdowns, null and blank text, and text
 * that is not a number.
 */
package com.dratavan.xchat_android_library.utils;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Rules of the library's formatting and checking helpers that screens rely on.
 */
public class FormatRulesTest {

    @Test
    public void amountsShowAtMostTwoDecimalsCutNotRounded() {
        assertEquals("1200", NumberFormatUtil.format(1200.0));
        assertEquals("1200", NumberFormatUtil.format(1200L));
        // 12.345 is cut to 12.34 and 9.999 to 9.99, where rounding would give 12.35 and 10.00;
        // trailing zeros are dropped, so 0.50 shows as 0.5 and 0.001 as 0.
        assertEquals("12.34", NumberFormatUtil.format(12.345));
        assertEquals("9.99", NumberFormatUtil.format(9.999));
        assertEquals("0.5", NumberFormatUtil.format(0.50));
        assertEquals("0", NumberFormatUtil.format(0.001));
    }

    @Test
    public void dayChecksFollowTheCalendarDayNotTwentyFourHours() {
        // Calendar.getInstance uses the default time zone, so the boundaries tested are local
        // midnights.
        Calendar startOfToday = Calendar.getInstance();
        startOfToday.set(Calendar.HOUR_OF_DAY, 0);
        startOfToday.set(Calendar.MINUTE, 0);
        startOfToday.set(Calendar.SECOND, 0);
        startOfToday.set(Calendar.MILLISECOND, 0);
        long midnight = startOfToday.getTimeInMillis();

        assertTrue(DateUtils.isToday(midnight));
        assertFalse(DateUtils.isYesterday(midnight));
        // One millisecond before midnight is already yesterday, so the check goes by calendar day,
        // not elapsed time.
        assertFalse(DateUtils.isToday(midnight - 1));
        assertTrue(DateUtils.isYesterday(midnight - 1));

        Calendar twoDaysAgo = (Calendar) startOfToday.clone();
        twoDaysAgo.add(Calendar.DAY_OF_MONTH, -2);
        // Two days back is neither today nor yesterday.
        assertFalse(DateUtils.isYesterday(twoDaysAgo.getTimeInMillis()));

        Calendar lastYear = (Calendar) startOfToday.clone();
        lastYear.add(Calendar.YEAR, -1);
        assertTrue(DateUtils.isThisYear(midnight));
        assertFalse(DateUtils.isThisYear(lastYear.getTimeInMillis()));
    }

    @Test
    public void countdownAndDurationTexts() {
        assertEquals("00:00", DateUtils.formatCountdown(0, false));
        // 65,999 ms is 65 whole seconds, so 01:05; without hours the minutes are not capped at 59,
        // so 61 minutes is 61:00, or 01:01:00 with hours.
        assertEquals("01:05", DateUtils.formatCountdown(65_999, false));
        assertEquals("61:00", DateUtils.formatCountdown(61 * 60_000, false));
        assertEquals("01:01:00", DateUtils.formatCountdown(61 * 60_000, true));
        // A negative time shows as zero rather than with a sign.
        assertEquals("00:00", DateUtils.formatCountdown(-5_000, false));

        // formatTime takes seconds and writes only the parts that are not zero: 90 gives minutes
        // and seconds, while 120 and 3600 give a single unit each.
        assertEquals("30秒", DateUtils.formatTime(30));
        assertEquals("2分钟", DateUtils.formatTime(120));
        assertEquals("1分钟30秒", DateUtils.formatTime(90));
        assertEquals("1小时", DateUtils.formatTime(3600));
    }

    @Test
    public void emptyBlankAndTextAreTold() {
        assertTrue(TextCheckUtil.isEmpty(null));
        assertTrue(TextCheckUtil.isEmpty(""));
        // isEmpty looks only at length, so a single space is not empty, while isBlank and hasText
        // treat whitespace as no text.
        assertFalse(TextCheckUtil.isEmpty(" "));

        assertTrue(TextCheckUtil.isBlank(" \t\n"));
        assertFalse(TextCheckUtil.isBlank(" a "));

        assertFalse(TextCheckUtil.hasText(null));
        assertFalse(TextCheckUtil.hasText("  "));
        assertTrue(TextCheckUtil.hasText("desc"));
    }

    @Test
    public void idsReadFromTextOrNumbersAndNonNumbersGiveZero() {
        assertEquals(123456789012L, IdConverter.toLong("123456789012"));
        assertEquals(3, IdConverter.toInt(" 3 "));
        // Numbers and numeric text are both read, and the text 7.0 becomes 7; text that is not a
        // number, empty text and null give 0 rather than an error.
        assertEquals(2, IdConverter.toInteger(2.0));
        assertEquals(7, IdConverter.toInt("7.0"));
        assertEquals(0, IdConverter.toInt("abc"));
        assertEquals(0, IdConverter.toInt(""));
        assertEquals(0L, IdConverter.toLong(null));
    }
}
