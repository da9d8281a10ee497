/*
 * Shows a notice by filling the badge and the text, making the view visible and posting one shared
 * hide Runnable three seconds later. The same Runnable is removed before each post, so a new
 * notice arriving while one shows gets the full three seconds. Without that, the older timer would
 * hide it early.
 */
package com.dratavan.erban.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.xchat_android_core.noble.NobleInfo;
import com.dratavan.xchat_android_core.noble.NobleUtil;

/**
 * The room's notice that a user became a noble: the noble's badge and "nick became name", shown
 * for a few seconds, then gone until the next notice.
 */
public class NobleOpenNoticeView extends LinearLayout {
    private static final long SHOW_MILLIS = 3000;

    private final ImageView badgeView;
    private final TextView textView;
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public NobleOpenNoticeView(Context context) {
        this(context, null);
    }

    public NobleOpenNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = UIUtil.dip2px(context, 10);
        // Uses 10 dp at the sides and half that at the top and bottom. The half is also the gap
        // between the badge and the text.
        setPadding(padding, padding / 2, padding, padding / 2);
        setBackgroundResource(R.color.black_transparent_50);
        int badgeSize = UIUtil.dip2px(context, 24);
        badgeView = new ImageView(context);
        addView(badgeView, new LayoutParams(badgeSize, badgeSize));
        textView = new TextView(context);
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setTextSize(14);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = padding / 2;
        addView(textView, textParams);
    }

    /**
     * type is how the noble was had (opened or raised, as the broadcast says); the text is the
     * same for both.
     */
    public void showNotice(NobleInfo nobleInfo, String nick, int type) {
        // nobleInfo must not be null. An empty name or badge falls back to the one NobleUtil gives
        // for the level.
        String name = TextUtils.isEmpty(nobleInfo.getName()) ? NobleUtil.getNobleName(nobleInfo.getLevel()) : nobleInfo.getName();
        NobleUtil.loadResource(TextUtils.isEmpty(nobleInfo.getBadge())
                ? NobleUtil.getBadgeByLevel(nobleInfo.getLevel()) : nobleInfo.getBadge(), badgeView);
        // A null nick or name is shown as empty text rather than the word null.
        textView.setText(getResources().getString(R.string.noble_open_notice, nick == null ? "" : nick, name == null ? "" : name));
        setVisibility(VISIBLE);
        removeCallbacks(hide);
        postDelayed(hide, SHOW_MILLIS);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the pending hide here keeps it from running on a view that has left the window.
        removeCallbacks(hide);
        super.onDetachedFromWindow();
    }
}
