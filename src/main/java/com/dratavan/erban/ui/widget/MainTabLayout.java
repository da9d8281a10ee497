package com.dratavan.erban.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;

/**
 * The main screen's bottom tab bar. Tabs are known by the indexes MainActivity switches on:
 * 4 home, 5 party rooms, 2 dynamics, 1 messages, 3 me. A click selects a tab; selecting tells
 * the listener, which shows that tab's page. The messages and dynamics tabs carry unread counts.
 */
public class MainTabLayout extends LinearLayout {

    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    private static final int TAB_MESSAGE = 1;
    private static final int TAB_DYNAMIC = 2;
    private static final int[] TAB_INDEXES = {4, 5, TAB_DYNAMIC, TAB_MESSAGE, 3};
    private static final int[] TAB_LABELS = {R.string.main_tab_home, R.string.main_tab_party,
            R.string.main_tab_dynamic, R.string.main_tab_message, R.string.main_tab_me};

    private final SparseArray<TextView> labels = new SparseArray<>();
    private final SparseArray<TextView> badges = new SparseArray<>();
    private OnTabClickListener onTabClickListener;

    public MainTabLayout(Context context) {
        super(context);
        init();
    }

    public MainTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        Context context = getContext();
        for (int i = 0; i < TAB_INDEXES.length; i++) {
            final int index = TAB_INDEXES[i];
            FrameLayout tab = new FrameLayout(context);
            TextView label = new TextView(context);
            label.setText(TAB_LABELS[i]);
            label.setTextSize(12);
            label.setGravity(Gravity.CENTER);
            tab.addView(label, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            TextView badge = new TextView(context);
            badge.setTextColor(Color.WHITE);
            badge.setTextSize(10);
            badge.setGravity(Gravity.CENTER);
            int padding = UIUtil.dip2px(context, 4);
            badge.setPadding(padding, 0, padding, 0);
            badge.setMinWidth(UIUtil.dip2px(context, 16));
            GradientDrawable dot = new GradientDrawable();
            dot.setColor(ContextCompat.getColor(context, R.color.big_red));
            dot.setCornerRadius(UIUtil.dip2px(context, 8));
            badge.setBackground(dot);
            badge.setVisibility(GONE);
            FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    UIUtil.dip2px(context, 16), Gravity.TOP | Gravity.END);
            badgeParams.topMargin = padding;
            badgeParams.rightMargin = padding;
            tab.addView(badge, badgeParams);

            tab.setOnClickListener(v -> select(index));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            labels.put(index, label);
            badges.put(index, badge);
        }
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    /**
     * Marks the tab with this index selected and tells the listener, also when it already was
     * (a restored screen shows its page this way).
     */
    public void select(int index) {
        int selectedColor = ContextCompat.getColor(getContext(), R.color.appColor);
        int normalColor = ContextCompat.getColor(getContext(), R.color.color_999999);
        for (int i = 0; i < labels.size(); i++) {
            labels.valueAt(i).setTextColor(labels.keyAt(i) == index ? selectedColor : normalColor);
        }
        if (onTabClickListener != null) {
            onTabClickListener.onTabClick(index);
        }
    }

    /**
     * Unread messages on the messages tab; none hides the count.
     */
    public void setMsgNum(int num) {
        showCount(badges.get(TAB_MESSAGE), num);
    }

    /**
     * Unread dynamics of followed users on the dynamics tab; none hides the count.
     */
    public void setmUnReadDynamicCount(int count) {
        showCount(badges.get(TAB_DYNAMIC), count);
    }

    private void showCount(TextView badge, int count) {
        badge.setText(String.valueOf(count));
        badge.setVisibility(count > 0 ? VISIBLE : GONE);
    }
}
