/*
 * Supplies text tabs and a short rounded underline for the common navigator from a list of
 * strings. Each tab is a ColorTitleView, a fixed-size centered text view whose color switches on
 * the navigator's onEnter and onLeave callbacks. Tab clicks are forwarded by index to the
 * OnTitleClickListener. The bottomMargin given to the constructor is applied to the indicator's
 * layout, so the line can be raised above the bottom edge.
 */
package com.dratavan.erban.home.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.base.IPagerIndicator;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.base.IPagerTitleView;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.base.NavigatorAdapter;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.dratavan.xchat_android_library.utils.DensityUtils;

import java.util.List;

public class StringTitleAdapter extends NavigatorAdapter {
    private List<String> titles;
    private Context context;
    private int bottomMargin;

    public StringTitleAdapter(Context context, List<String> titles, int bottomMargin) {
        this.titles = titles;
        this.context = context;
        this.bottomMargin = bottomMargin;
    }


    @Override
    public int getCount() {
        return titles == null ? 0 : titles.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int i) {
        ColorTitleView colorTransitionPagerTitleView = new ColorTitleView(context, titles.get(i));
        colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(i);
                }
            }
        });
        return colorTransitionPagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // Mode 2 with a 12dp line width, 3dp height and 2dp corner radius. The sizes use the
        // adapter's context, while the color comes from the navigator's context.
        indicator.setMode(2);
        indicator.setLineHeight(UIUtil.dip2px(this.context, 3));
        indicator.setRoundRadius(UIUtil.dip2px(this.context, 2));
        indicator.setLineWidth(UIUtil.dip2px(this.context, 12));
        indicator.setColors(context.getResources().getColor(R.color.color_34EBDE));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // bottomMargin is used as pixels exactly as given, with no dp conversion.
        params.bottomMargin = bottomMargin;
        indicator.setLayoutParams(params);
        return indicator;
    }

    public interface OnTitleClickListener {
        void onItemClick(int pos);
    }

    private OnTitleClickListener listener;

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        this.listener = listener;
    }

    class ColorTitleView extends AppCompatTextView implements IPagerTitleView {
        public ColorTitleView(Context context, String string) {
            super(context);
            // Each tab is fixed at 96dp by 30dp, so long titles get no extra room.
            setWidth(DensityUtils.dp2px(getContext(), 96));
            setHeight(DensityUtils.dp2px(getContext(), 30));
            setTextSize(16);
            setText(string);
            setGravity(Gravity.CENTER);
        }

        @Override
        public void onLeave(int index, int totalCount) {
            // Text color is set only by these callbacks, so a tab keeps the default text color
            // until the navigator first enters or leaves it.
            setTextColor(getResources().getColor(R.color.color_333333));
        }

        @Override
        public void onEnter(int index, int totalCount) {
            setTextColor(getResources().getColor(R.color.color_B3B3B3));
        }

        /**
         * Left empty, so the color does not blend during a swipe; it flips when onEnter or onLeave
         * fires.
         */
        @Override
        public void onLeavePosition(int index, int totalCount, float leavePercent, boolean leftToRight) {

        }

        @Override
        public void onEnterPosition(int index, int totalCount, float enterPercent, boolean leftToRight) {

        }

    }
}
