/*
 * Binds one gift cell in the achievement list: its name, count and picture, dimmed when its status
 * is 0.
 */
package com.dratavan.erban.home.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.xchat_android_core.user.bean.GiftAchievementInfoSub;

import java.util.List;

public class UserinfoGiftItemAdapter extends BaseQuickAdapter<GiftAchievementInfoSub, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, GiftAchievementInfoSub item) {
        bindGiftItem(helper, item);
    }

    public UserinfoGiftItemAdapter(Context context, @Nullable List<GiftAchievementInfoSub> data) {
        // Rows use item_list_userinfo_gift, and the given context is kept in mContext for loading
        // pictures.
        super(R.layout.item_list_userinfo_gift, data);
        this.mContext = context;
    }

    protected void bindGiftItem(BaseViewHolder holder, GiftAchievementInfoSub item) {

        holder.setText(R.id.gift_name,item.getGiftName());
        holder.setText(R.id.gift_num,""+item.getGiftSum());

        ImageView giftImg = holder.itemView.findViewById(R.id.gift_img);
        ImageLoader.loadGift(mContext,item.getPicUrl(),giftImg);

        // Status 0 fades the image, name and count to 30% opacity. Other statuses set full opacity
        // again, which recycled cells need so that a faded cell does not stay faded.
        if (item.getStatus()==0){
            giftImg.setAlpha(0.3f);
            holder.getView(R.id.gift_name).setAlpha(0.3f);
            holder.getView(R.id.gift_num).setAlpha(0.3f);
        } else{
            giftImg.setAlpha(1.0f);
            holder.getView(R.id.gift_name).setAlpha(1.0f);
            holder.getView(R.id.gift_num).setAlpha(1.0f);
        }
    }

}
