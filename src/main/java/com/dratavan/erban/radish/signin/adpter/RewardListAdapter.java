/*
 * Binds each daily sign-in reward row through BaseQuickAdapter's convert hook, choosing between a
 * received look and an unreceived look. A row counts as received when the server flags it or when
 * it matches the day picked through setSelectedDay, so a chosen make-up day previews as already
 * claimed. setReplenishActive only switches the background of the make-up button. Both setters
 * redraw every row.
 */
package com.dratavan.erban.radish.signin.adpter;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.erban.ui.widget.RedPointView;
import com.dratavan.xchat_android_core.radish.signin.bean.RewardNoticeInfo;

import java.util.List;

public class RewardListAdapter extends BaseQuickAdapter<RewardNoticeInfo, BaseViewHolder> {

    /**
     * Day picked for a make-up sign-in. It is -1 until setSelectedDay is called and is only
     * consulted while useSelectedDay is true.
     */
    private int selectedSignDays = -1;
    private boolean useSelectedDay = false;
    private boolean replenishActive = false;

    public RewardListAdapter(int layoutResId, List<RewardNoticeInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RewardNoticeInfo item) {
        bindRewardItem(helper, item);
    }

    /**
     * 设置选中的补签使用天数
     *
     * @param selectedSignDays 选中的补签使用天数
     */
    public void setSelectedDay(boolean use, int selectedSignDays) {
        this.selectedSignDays = selectedSignDays;
        this.useSelectedDay = use;
        notifyDataSetChanged();
    }

    /**
     * 设置补签背景是否可用
     *
     * @param active true可用
     */
    public void setReplenishActive(boolean active) {
        replenishActive = active;
        notifyDataSetChanged();
    }

    protected void bindRewardItem(BaseViewHolder viewHolder, RewardNoticeInfo item) {
        if (item == null) {
            return;
        }

        // Every bind starts the row disabled so a recycled row never keeps a clickable state. Only
        // the unreceived, make-up-eligible branch enables it again.
        viewHolder.itemView.setEnabled(false);

        TextView replenishStatus = viewHolder.getView(R.id.tv_replenish_status);

        // Example: useSelectedDay true with selectedSignDays 3 gives the day-3 row the received
        // look even when getReceive() is false.
        boolean isReceived =
                item.getReceive()
                        || (useSelectedDay && selectedSignDays == item.getSignDays());
        viewHolder.<TextView>getView(R.id.tv_reward_description).setText(item.getSignRewardName());

        ImageView rewardImg = viewHolder.<ImageView>getView(R.id.riv_reward_img);

        ImageLoader.loadIcon(mContext, item.getIcon(), rewardImg);

        final RedPointView rewardNumber = viewHolder.<RedPointView>getView(R.id.rpv_reward_number);
        // The day-number badge is reset to blue and visible here, because a received row hides it
        // and a make-up row turns it gray.
        rewardNumber.setNumber(item.getSignDays() + "");
        rewardNumber.setBackgroundResource(R.drawable.shape_bg_sign_reward_number_blue);
        rewardNumber.setVisibility(View.VISIBLE);

        if (isReceived) {
            viewHolder.setVisible(R.id.iv_is_received, true)
                    .setVisible(R.id.view_reward_color_bg, true)
                    .setVisible(R.id.stv_reward_black_cover, true)
                    .setTextColor(R.id.tv_reward_description, ContextCompat.getColor(mContext, R.color.color_BA98FF));
            //把补签天数的控件隐藏
            rewardNumber.setVisibility(View.INVISIBLE);


            // signType 2 marks a completed make-up sign-in. The label drops its background so it
            // reads as plain text.
            if (item.getSignType() == 2) {
                //2：补签成功
                replenishStatus.setVisibility(View.VISIBLE);
                replenishStatus.setText("已补签");
                replenishStatus.setBackground(null);
            } else {
                replenishStatus.setVisibility(View.GONE);
            }

        } else {
            viewHolder.setVisible(R.id.iv_is_received, false)
                    .setVisible(R.id.view_reward_color_bg, false)
                    .setVisible(R.id.stv_reward_black_cover, false)
                    .setTextColor(R.id.tv_reward_description, ContextCompat.getColor(mContext, R.color.color_A4A4A6));

            if (item.isCanReplenishSign()) {
                rewardNumber.setBackgroundResource(R.drawable.shape_bg_sign_reward_number_gray);
                replenishStatus.setVisibility(View.VISIBLE);
                replenishStatus.setText("去补签");
                // The button shape shows whether a make-up sign-in can be used right now, but the
                // row is enabled either way.
                replenishStatus.setBackgroundResource(replenishActive ? R.drawable.shape_bg_replenish_status_ture : R.drawable.shape_bg_replenish_status_false);
                viewHolder.itemView.setEnabled(true);
            } else {
                replenishStatus.setVisibility(View.GONE);
            }
        }
    }
}
