/*
 * A centred single-line text title that switches between two colours: onEnter applies
 * selectedColor and onLeave applies normalColor. The swipe-progress callbacks do nothing here, so
 * the colour jumps rather than blends unless a subclass such as ColorTitleView overrides them.
 */
package com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;

import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.base.IPagerTitleView;

/**
 * A one-line text title, centred, that shows the selected colour while selected and the normal
 * colour otherwise.
 */
public class PagerTitleView extends AppCompatTextView implements IPagerTitleView {
    /**
     * Both colours are 0 until set. The setters only store the value, so a title already on screen
     * keeps its old colour until the navigator next calls onEnter or onLeave on it.
     */
    protected int normalColor;
    protected int selectedColor;

    public PagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
        int padding = UIUtil.dip2px(context, 10);
        setPadding(padding, 0, padding, 0);
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    @Override
    public void onEnter(int index, int totalCount) {
        setTextColor(selectedColor);
    }

    @Override
    public void onLeave(int index, int totalCount) {
        setTextColor(normalColor);
    }

    @Override
    public void onLeavePosition(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void onEnterPosition(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }
}
