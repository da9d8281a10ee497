/*
 * Binds a mixed home list whose rows are chosen by item type: 1 is one room card, 2 a rolling
 * banner sized from screen width, and 3 a three-column grid of recommended rooms. Each row's
 * payload comes from getData and is cast to the type that row expects, so a type and its data must
 * agree or the cast fails. Item types other than 1, 2 and 3 bind nothing. The adapter starts with
 * no data and registers no item layouts itself.
 */
package com.dratavan.erban.home.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.widget.RoomItemView;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.erban.ui.widget.recyclerview.decoration.GridSpacingItemDecoration;
import com.dratavan.xchat_android_library.utils.DensityUtils;
import com.dratavan.erban.ui.widget.rollviewpager.RollPagerView;
import com.dratavan.erban.ui.widget.rollviewpager.hintview.BannerHintView;
import com.dratavan.xchat_android_core.home.bean.BannerInfo;
import com.dratavan.xchat_android_core.home.bean.HomeRoom;
import com.dratavan.xchat_android_core.home.bean.HomeRoomItem;
import com.dratavan.xchat_android_library.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class RoomTabAdapter extends BaseMultiItemQuickAdapter<HomeRoomItem, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, HomeRoomItem item) {
        bindByType(helper, item);
    }

    protected void bindByType(BaseViewHolder holder, HomeRoomItem homeRoomItem) {
        if (homeRoomItem == null) return;

        switch (homeRoomItem.getItemType()) {
            case 1:
                bindSingleRoom(holder, homeRoomItem);
                break;
            case 2:
                bindBannerRoll(holder, homeRoomItem);
                break;
            case 3:
                bindRecommendGrid(holder, homeRoomItem);
                break;
        }
    }

    private void bindRecommendGrid(BaseViewHolder holder, HomeRoomItem homeRoomItem) {
        ArrayList<HomeRoom> recommendRooms = (ArrayList<HomeRoom>) homeRoomItem.getData();
        RecyclerView rvList = holder.getView(R.id.rv_list);

        // Turning off the item animator and focus keeps the nested grid from animating changes or
        // taking focus each time the row is rebound.
        rvList.setItemAnimator(null);
        rvList.setFocusable(false);

        GridLayoutManager gridlayoutManager = new GridLayoutManager(mContext, 3);
        rvList.setLayoutManager(gridlayoutManager);

        // Holders are recycled, so the decoration is added only on the first bind; adding it on
        // every bind would stack the spacing each time.
        if (rvList.getItemDecorationCount() == 0) {
            int decoration = UIUtil.dip2px(mContext, 15);
            rvList.addItemDecoration(new GridSpacingItemDecoration(decoration));
        }

        ErbanRecommendAdapter adapter = new ErbanRecommendAdapter(mContext, recommendRooms);
        rvList.setAdapter(adapter);

        // The first three rooms share one row, one column each, and every later room takes all 3
        // columns. With five rooms, positions 0 to 2 fill the first row and positions 3 and 4 each
        // get a row of their own.
        adapter.setSpanSizeLookup((gridLayoutManager, position) -> {
            if (position < 3) {
                return 1;
            } else {
                return gridlayoutManager.getSpanCount();
            }
        });
    }

    private void bindSingleRoom(BaseViewHolder helper, HomeRoomItem homeRoomItem) {
        HomeRoom item = (HomeRoom) homeRoomItem.getData();
        RoomItemView view = helper.getView(R.id.riv_room_view);
        view.setRoom(item);
    }

    private void bindBannerRoll(BaseViewHolder helper, HomeRoomItem homeRoomItem) {
        List<BannerInfo> bannerInfo = (List<BannerInfo>) homeRoomItem.getData();
        // An empty or missing banner list returns before the roll view is touched, so its earlier
        // size, adapter and visibility stay as they were.
        if (ListUtils.isEmpty(bannerInfo)) return;

        RollPagerView rollPagerView = helper.getView(R.id.roll_view);

        ViewGroup.LayoutParams layoutParams = rollPagerView.getLayoutParams();
        // The banner spans the screen less 30dp and keeps a 345:120 shape. On a 1080px screen at
        // 3x density, width is 1080−90=990 and height is 990*120/345=344 after integer division.
        int width = (UIUtil.getScreenWidth(mContext) - UIUtil.dip2px(mContext, 30));
        layoutParams.width = width;
        layoutParams.height = (width * 120) / 345;
        rollPagerView.setLayoutParams(layoutParams);


        // In the page indicator, the current page shows a white 9x4dp rounded bar and the others
        // show 4x4dp dots in the translucent colour also passed as the normal colour.
        rollPagerView.setHintView(new BannerHintView(mContext, Color.WHITE, mContext.getResources().getColor(R.color.color_66FFFFFF)) {
            @Override
            public Drawable makeFocusDrawable() {
                GradientDrawable focusDrawable = new GradientDrawable();
                focusDrawable.setColor(Color.WHITE);
                focusDrawable.setCornerRadius(DensityUtils.dip2px(getContext(), 2));
                focusDrawable.setSize(DensityUtils.dip2px(getContext(), 9), DensityUtils.dip2px(getContext(), 4));
                return focusDrawable;
            }

            @Override
            public Drawable makeNormalDrawable() {
                GradientDrawable normalDrawable = new GradientDrawable();
                normalDrawable.setColor(RoomTabAdapter.this.mContext.getResources().getColor(R.color.color_66FFFFFF));
                normalDrawable.setCornerRadius(DensityUtils.dip2px(getContext(), 2));
                normalDrawable.setSize(DensityUtils.dip2px(getContext(), 4), DensityUtils.dip2px(getContext(), 4));
                return normalDrawable;
            }
        });
        BannerAdapter adapter = new BannerAdapter(mContext, bannerInfo);

        rollPagerView.setAdapter(adapter);

        // Pages advance every 3000 ms with a 500 ms slide.
        rollPagerView.setPlayDelay(3000);
        rollPagerView.setAnimationDurtion(500);

        rollPagerView.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();

    }

    protected RoomTabAdapter() {
        super(null);
    }
}
