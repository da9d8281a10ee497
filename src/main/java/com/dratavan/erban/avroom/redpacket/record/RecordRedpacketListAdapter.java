/*
 * Fills one shared row layout for both received and sent records; the received flag chosen at
 * construction decides how each item is cast and shown. Received rows show avatar, nick, claim
 * time, amount and a lucky badge. Sent rows hide the avatar and show the type as the name, the
 * creation time, the amount and a claimed-out-of-total count.
 */
package com.dratavan.erban.avroom.redpacket.record;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.erban.utils.TimeFormatter;
import com.dratavan.xchat_android_core.redPacket.bean_in99.ReceiveRedpacketDetailVo;
import com.dratavan.xchat_android_core.redPacket.bean_in99.SendRedpacketDetailVo;

import java.util.List;

/**
 * @description：红包记录列表适配器
 */

public class RecordRedpacketListAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {
    private Context context;
    /**
     * Must match the list's element type: true means ReceiveRedpacketDetailVo and false means
     * SendRedpacketDetailVo. A mismatch throws ClassCastException in convert.
     */
    private boolean received;

    public RecordRedpacketListAdapter(Context context, @Nullable List<T> data, boolean received) {
        super(R.layout.item_record_redpacket, data);
        this.context = context;
        this.received = received;
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        // Null items return before binding, so their row keeps earlier contents.
        if (item == null) return;
        if (received) {
            ReceiveRedpacketDetailVo vo = (ReceiveRedpacketDetailVo) item;
            ImageView avatarView = helper.getView(R.id.avatar);
            avatarView.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(context, vo.getAvatar(), avatarView, R.drawable.default_user_head);
            helper.setText(R.id.name, vo.getNick());
            helper.setText(R.id.date, TimeFormatter.formatRelative(vo.getClaimTime()));
            helper.setText(R.id.gold, String.valueOf(vo.getClaimedAmount()));
            // In BaseQuickAdapter's setGone the flag means visible, so false hides the count on
            // received rows and true shows it on sent rows.
            helper.setGone(R.id.get_count, false);
            helper.setVisible(R.id.lucky, vo.isLuckiest());
        } else {
            SendRedpacketDetailVo vo = (SendRedpacketDetailVo) item;
            helper.setGone(R.id.avatar, false);
            helper.setText(R.id.name, vo.getType());
            helper.setText(R.id.date, TimeFormatter.formatRelative(vo.getCreateTime()));
            helper.setText(R.id.gold, String.valueOf(vo.getAmount()));
            helper.setGone(R.id.get_count, true);
            // The count is claimed number then total, for example 3 of 10.
            helper.setText(R.id.get_count, context.getResources().getString(R.string.rp_get_info, vo.getClaimedNum(), vo.getNum()));
            helper.setGone(R.id.lucky, false);
        }
    }
}
