/*
 * The constructor builds the title and list once; each setData call gives the list a new grid
 * layout manager and adapter, so the block can be filled again. One 15dp padding sets the title
 * margins, the list's side margins and the item decoration spacing.
 */
package com.dratavan.erban.home.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dratavan.erban.home.adapter.ErbanRecommendAdapter;
import com.dratavan.erban.home.adapter.RecommendItemDecoration;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.xchat_android_core.home.bean.RecommendInfo;

/**
 * A configured block of the home list ("3 + N"): its title, then its first three rooms side by
 * side and every further room on a row of its own.
 */
public class HomeConfigModule extends LinearLayout {
    private TextView titleView;
    private RecyclerView recyclerView;

    public HomeConfigModule(Context context) {
        this(context, null);
    }

    public HomeConfigModule(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Converted to pixels for the current screen; the title's bottom gap is half of it.
        int padding = UIUtil.dip2px(context, 15);
        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setPadding(padding, padding, padding, padding / 2);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        recyclerView = new RecyclerView(context);
        recyclerView.setPadding(padding, 0, padding, 0);
        // With no item animator, a refilled adapter shows its rows without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setFocusable(false);
        // Nested scrolling is off, so the list wraps its rows and leaves scrolling to the list
        // that holds the block.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(new RecommendItemDecoration(padding));
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setData(RecommendInfo info) {
        // A null info hides the whole block, title included.
        if (info == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        titleView.setText(info.getTitle());
        // Only a null title hides the title view; an empty title stays visible.
        titleView.setVisibility(info.getTitle() == null ? View.GONE : View.VISIBLE);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        ErbanRecommendAdapter adapter = new ErbanRecommendAdapter(getContext(), info.getRoomList());
        recyclerView.setAdapter(adapter);
        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                // With 5 rooms, positions 0 to 2 each take one of the 3 spans and share a row,
                // while positions 3 and 4 each take all 3 spans and sit on rows of their own.
                return position < 3 ? 1 : gridLayoutManager.getSpanCount();
            }
        });
    }
}
