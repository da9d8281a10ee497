// Stand-in for the NetEase IM UIKit: shows the emoticon codes of a text ("[微笑]") as their emoji.
package com.netease.nim.uikit.business.session.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MoonUtil {
    /** Emoticon code to the emoji drawn for it, in the picker's order. */
    static final Map<String, String> EMOTICONS = new LinkedHashMap<>();
    private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]{1,6}\\]");

    static {
        String[][] table = {
                {"[微笑]", "\uD83D\uDE0A"}, {"[大笑]", "\uD83D\uDE04"}, {"[哈哈]", "\uD83D\uDE02"},
                {"[害羞]", "\uD83D\uDE33"}, {"[眨眼]", "\uD83D\uDE09"}, {"[色]", "\uD83D\uDE0D"},
                {"[亲亲]", "\uD83D\uDE18"}, {"[酷]", "\uD83D\uDE0E"}, {"[得意]", "\uD83D\uDE0F"},
                {"[思考]", "\uD83E\uDD14"}, {"[流汗]", "\uD83D\uDE05"}, {"[大哭]", "\uD83D\uDE2D"},
                {"[难过]", "\uD83D\uDE22"}, {"[生气]", "\uD83D\uDE20"}, {"[发怒]", "\uD83D\uDE21"},
                {"[惊讶]", "\uD83D\uDE2E"}, {"[吐舌]", "\uD83D\uDE1B"}, {"[睡觉]", "\uD83D\uDE34"},
                {"[再见]", "\uD83D\uDC4B"}, {"[赞]", "\uD83D\uDC4D"}, {"[鼓掌]", "\uD83D\uDC4F"},
                {"[握手]", "\uD83E\uDD1D"}, {"[爱心]", "\u2764"}, {"[玫瑰]", "\uD83C\uDF39"},
        };
        for (String[] row : table) {
            EMOTICONS.put(row[0], row[1]);
        }
    }

    /** Marks the codes inside the just-changed range start..start+count of an edited text. */
    public static void replaceEmoticons(Context context, Editable editable, int start, int count) {
        if (editable == null || count <= 0) {
            return;
        }
        // A code can begin before the typed range and end inside it, so the scan starts a code's
        // length earlier.
        int from = Math.max(0, start - 7);
        int to = Math.min(editable.length(), start + count + 7);
        markCodes(editable, from, to);
    }

    /** Shows a text with its codes as emoji in a TextView. */
    public static void replaceEmoticons(Context context, String value, TextView textView) {
        if (textView == null) {
            return;
        }
        SpannableString text = new SpannableString(value == null ? "" : value);
        markCodes(text, 0, text.length());
        textView.setText(text);
    }

    private static void markCodes(Spannable text, int from, int to) {
        Matcher matcher = CODE.matcher(text.subSequence(from, to));
        while (matcher.find()) {
            String emoji = EMOTICONS.get(matcher.group());
            if (emoji == null) {
                continue;
            }
            int start = from + matcher.start();
            int end = from + matcher.end();
            for (EmoticonSpan old : text.getSpans(start, end, EmoticonSpan.class)) {
                text.removeSpan(old);
            }
            text.setSpan(new EmoticonSpan(emoji), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** Draws an emoji in place of the code it covers. */
    static class EmoticonSpan extends ReplacementSpan {
        private final String emoji;

        EmoticonSpan(String emoji) {
            this.emoji = emoji;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            if (fm != null) {
                paint.getFontMetricsInt(fm);
            }
            return (int) Math.ceil(paint.measureText(emoji));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                         Paint paint) {
            canvas.drawText(emoji, x, y, paint);
        }
    }
}
