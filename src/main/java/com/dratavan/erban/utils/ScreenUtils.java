package com.dratavan.erban.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;

/**
 * Screen, keyboard and text helpers of the app's screens (the base library's ScreenUtils is a
 * different class).
 */
public class ScreenUtils {

    /**
     * How long a red packet announced in the system messages can be opened after it was sent.
     */
    private static final long VALID_TIME_MILLIS = 24 * 60 * 60 * 1000L;

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Hides the keyboard of the activity's window, whichever view has it.
     */
    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        hideKeyboard(view);
    }

    /**
     * A message text to show; null gives "".
     */
    public static String formatText(String text) {
        return text == null ? "" : text;
    }

    /**
     * Whether a red packet created at createTime (milliseconds) can still be opened.
     */
    public static boolean isWithinValidTime(long createTime) {
        return System.currentTimeMillis() - createTime < VALID_TIME_MILLIS;
    }

    /**
     * A tip whose last four characters (the action it asks for) are in the app's colour, as the
     * screens' other certification tips are.
     */
    public static SpannableString buildTipText(String tip) {
        SpannableString text = new SpannableString(tip);
        int start = Math.max(0, tip.length() - 4);
        int color = ContextCompat.getColor(BasicConfig.INSTANCE.getAppContext(), R.color.appColor);
        text.setSpan(new ForegroundColorSpan(color), start, tip.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return text;
    }
}
