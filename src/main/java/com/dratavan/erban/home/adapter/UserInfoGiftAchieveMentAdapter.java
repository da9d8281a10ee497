/*
 * Lists gift achievement categories. Each has a header with its name and attained/total count, a
 * collapse toggle, and a horizontal list of that category's gifts bound by
 * UserinfoGiftItemAdapter. Expansion state lives on each item's isopen flag; the toggle flips it
 * and redraws the whole list. Tapping a gift opens a dialog with its picture, name, price, count
 * and optional tip, shown through the host activity's dialog manager.
 */
package com.dratavan.erban.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.MainActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.erban.ui.user.UserInfoActivity;
import com.dratavan.erban.ui.widget.FeedRootRecyclerView;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.xchat_android_core.user.bean.GiftAchievementInfoSub;
import com.dratavan.xchat_android_core.user.bean.UserGiftAchievementItem;

import java.util.ArrayList;
import java.util.List;

public class UserInfoGiftAchieveMentAdapter extends BaseQuickAdapter<UserGiftAchievementItem, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, UserGiftAchievementItem item) {
        bindAchievement(helper, item);
    }

    public UserInfoGiftAchieveMentAdapter(Context context, @Nullable List<UserGiftAchievementItem> data) {
        super(R.layout.item_list_userinfo_gift_achievement, data);
        // The passed context is kept in mContext, which binding and showGiftDialog use for image
        // loading, inflating and choosing the dialog host.
        this.mContext = context;
    }

    protected void bindAchievement(BaseViewHolder holder, UserGiftAchievementItem item) {

        // For example, a header reads "Rings (3/10)" when 3 of 10 gifts are attained.
        holder.setText(R.id.gift_type, item.getGifts().getTypeName()+
                " ("+item.getGifts().getAttainNum()+"/"+item.getGifts().getTotalNum()+")");

        FeedRootRecyclerView giftList = holder.getView(R.id.gift_list);

        // Both branches set the label and the visibility, so a recycled row never keeps another
        // category's open state.
        if (item.isIsopen()){
            holder.setText(R.id.open_or_close,"收起");
            giftList.setVisibility(View.VISIBLE);
        }else{
            holder.setText(R.id.open_or_close,"展开");
            giftList.setVisibility(View.GONE);
        }
        //初始化礼物数据
        List<GiftAchievementInfoSub> subGifts = new ArrayList<>();
        subGifts.addAll(item.getGifts().getGiftList());

        UserinfoGiftItemAdapter  giftItemAdapter;
        // Each recycled list view gets its inner adapter created once; later binds only hand it
        // the new gift list.
        if (giftList.getAdapter()==null){
            giftItemAdapter = new UserinfoGiftItemAdapter(mContext, subGifts);
            giftList.setAdapter(giftItemAdapter);

        }else{
            giftItemAdapter = (UserinfoGiftItemAdapter) giftList.getAdapter();
            giftItemAdapter.setNewData(subGifts);
        }

        giftList.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false));

        //收起展开
        holder.getView(R.id.open_or_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the flag and notifying every row redraws this header and list in the
                // new state.
                item.setIsopen(!item.isIsopen());
                notifyDataSetChanged();
            }
        });

        //item点击
        giftItemAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Looks the gift up in the item's own list by position; the copy shown has the
                // same order, so the index matches.
                showGiftDialog(item.getGifts().getGiftList().get(position));
            }
        });

    }

    public void showGiftDialog(GiftAchievementInfoSub giftInfo){
        View giftView = LayoutInflater.from(mContext).inflate(R.layout.custom_gift_dialog, null);
        giftView.setLayoutParams(new ViewGroup.LayoutParams(UIUtil.dip2px(mContext, 310 ),ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView my_gift_pic = giftView.findViewById(R.id.gift_pic);

        TextView gift_name = giftView.findViewById(R.id.gift_name);
        TextView gift_price = giftView.findViewById(R.id.gift_price);
        TextView gift_num = giftView.findViewById(R.id.gift_num);
        TextView gift_get_info = giftView.findViewById(R.id.gift_get_info);

        ImageLoader.loadGift(mContext,giftInfo.getPicUrl(),my_gift_pic);
        gift_name.setText(giftInfo.getGiftName());
        // The price is the gold price followed by one currency label for consume type 1 and
        // another for every other type.
        gift_price.setText(String.format("%d%s",giftInfo.getGoldPrice(),(giftInfo.getConsumeType()==1?"D币":"D豆")));
        gift_num.setText(""+giftInfo.getGiftSum());
        gift_get_info.setText("点亮攻略：");

        // When a tip is present, it is appended after the fixed prefix in grey #878787; an empty
        // or null tip leaves the prefix alone.
        if (!TextUtils.isEmpty(giftInfo.getTip())){

            SpannableString spannableString = new SpannableString(giftInfo.getTip());
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#878787")), 0, giftInfo.getTip().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            gift_get_info.append(spannableString);
        }


        // The dialog goes through MainActivity's dialog manager when hosted there and otherwise
        // casts the context to UserInfoActivity, so the adapter expects one of those two hosts.
        if(mContext instanceof MainActivity){
            ((MainActivity)mContext).getDialogManager().showCustomViewDialog(giftView);
        }else {
           ((UserInfoActivity)mContext).getDialogManager().showCustomViewDialog(giftView);
        }
    }

}
