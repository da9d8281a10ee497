/*
 * Checks the text helpers by example: thousands separators, replacing invisible characters, where
 * SpanTextBuilder puts its spans, and how room rank counts are shortened. Robolectric supplies the
 * android.text classes that the span helper uses.
 */
package com.dratavan.erban.utils;

import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.dratavan.erban.avroom.fragment.RoomRankUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TextRulesTest {

    @Test
    public void thousandsGetACommaEveryThreeDigits() {
        assertEquals("123", NumberFormatter.formatThousands(123));
        assertEquals("1,234", NumberFormatter.formatThousands(1234));
        assertEquals("123,456", NumberFormatter.formatThousands(123456));
        assertEquals("1,234,567", NumberFormatter.formatThousands(1234567));
    }

    @Test
    public void invisibleCharactersAreReplaced() {
        // Each U+2063 becomes a question mark, and null gives an empty string.
        assertEquals("a?b?", InvisibleCharUtil.replaceInvisible("a\u2063b\u2063"));
        assertEquals("", InvisibleCharUtil.replaceInvisible(null));
    }

    @Test
    public void spansCoverOnlyTheirOwnText() {
        ForegroundColorSpan red = new ForegroundColorSpan(0xffff0000);
        // The null append adds nothing, so "d" lands at index 3 and the span covers indexes 1 to
        // 3, which is just "bc".
        SpannableStringBuilder text = new SpanTextBuilder()
                .append("a")
                .appendSpan("bc", red)
                .append(null)
                .append("d")
                .getSpannable();
        assertEquals("abcd", text.toString());
        assertEquals(1, text.getSpanStart(red));
        assertEquals(3, text.getSpanEnd(red));
    }

    @Test
    public void rankCountsAboveTenThousandShowInWan() {
        assertEquals("9999", RoomRankUtils.formatCount(9999));
        // 10000 is shown as 1.0万, and 123456 is 12.3456 ten-thousands, shown as 12.3万; anything
        // below 10000 stays as plain digits.
        assertEquals("1.0万", RoomRankUtils.formatCount(10000));
        assertEquals("12.3万", RoomRankUtils.formatCount(123456));
        assertEquals(0, RoomRankUtils.getRankIcon(21));
    }
}
