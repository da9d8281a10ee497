package com.dratavan.erban.ui.widget.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.xchat_android_core.gift.bean.GiftTab;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

/**
 * The gift panel's row of tabs. Tabs are known by their GiftTab type, not by their place in the
 * row: setPosition, hideTab and showTab take a type, and a tab the user taps is selected and its
 * type is handed to the tab observable. Selecting in code hands on nothing. A type that has no tab
 * is ignored.
 */
public class GiftIndicator extends LinearLayout {
    private final PublishSubject<Integer> tabSubject = PublishSubject.create();
    private int normalColor;
    private int selectedColor;
    private int currentType;

    public GiftIndicator(Context context) {
        this(context, null);
    }

    public GiftIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Shows one title per tab, in order, the first selected.
     */
    public void setTabs(List<GiftTab> tabs, int normalColor, int selectedColor) {
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        removeAllViews();
        int padding = UIUtil.dip2px(getContext(), 10);
        for (final GiftTab tab : tabs) {
            TextView title = new TextView(getContext());
            title.setText(tab.getTitle());
            title.setTextSize(14);
            title.setGravity(Gravity.CENTER);
            title.setPadding(padding, 0, padding, 0);
            title.setTag(tab.getType());
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(tab.getType());
                    tabSubject.onNext(tab.getType());
                }
            });
            addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        if (!tabs.isEmpty()) {
            select(tabs.get(0).getType());
        }
    }

    /**
     * The types of the tabs the user picks.
     */
    public Observable<Integer> getTabObservable() {
        return tabSubject;
    }

    public int getCurrrentType() {
        return currentType;
    }

    public void setPosition(int type) {
        if (findTab(type) != null) {
            select(type);
        }
    }

    public void hideTab(int type) {
        View tab = findTab(type);
        if (tab != null) {
            tab.setVisibility(GONE);
        }
    }

    public void showTab(int type) {
        View tab = findTab(type);
        if (tab != null) {
            tab.setVisibility(VISIBLE);
        }
    }

    private void select(int type) {
        currentType = type;
        for (int i = 0; i < getChildCount(); i++) {
            TextView title = (TextView) getChildAt(i);
            title.setTextColor((Integer) title.getTag() == type ? selectedColor : normalColor);
        }
    }

    private View findTab(int type) {
        for (int i = 0; i < getChildCount(); i++) {
            if ((Integer) getChildAt(i).getTag() == type) {
                return getChildAt(i);
            }
        }
        return null;
    }
}
