/*
 * Binds the mic-queue list, one QueuingMicMemeberInfo per row, and offers a callback for lifting a
 * queued user onto the mic. Each bind fills the name, avatar with headwear, gender and age tag,
 * noble badge, description, and pretty-number and official marks. It then picks the action button
 * by role. Room managers and super admins get a clickable button that reports the item and its
 * current adapter position to OnMicLiftListener. Everyone else sees a passive queued label. The
 * listener may be set after binding, because it is read only when a click happens.
 */
package com.dratavan.erban.avroom.adapter;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.widget.UserAvatarWithHeadDressView;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.noble.NobleUtil;
import com.dratavan.xchat_android_core.room.queuing_mic.bean.QueuingMicMemeberInfo;
import com.dratavan.xchat_android_core.super_admin.util.SuperAdminUtil;

import java.util.List;

public class MicQueueAdapter extends BaseQuickAdapter {
    private OnMicLiftListener listener;

    public MicQueueAdapter(List data) {
        super(R.layout.item_mic_queue_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convert(helper, (QueuingMicMemeberInfo) item);
    }

    protected void convert(BaseViewHolder helper, QueuingMicMemeberInfo item) {
        helper.setText(R.id.tv_userName, item.getNick());
        //设置头像，和头饰
        UserAvatarWithHeadDressView headDressView = helper.getView(R.id.iv_avatar_view);
        headDressView.loadAvatar(item.getAvatar());
        //设置性别
        TextView tvSex = helper.getView(R.id.tv_sex);
        // The gender tag is selected for any gender other than 1. The same TextView later also
        // carries the age text.
        tvSex.setSelected(item.getGender() != 1);
        // Headwear is cleared first so a recycled row does not keep an old decoration. The user's
        // headwear pic wins over the mic decoration, and they load with true and false
        // respectively.
        headDressView.clearHeadWear();
        if (!TextUtils.isEmpty(item.getHeadWearPic())) {
            //显示用户头饰
            headDressView.loadHeadWear(item.getHeadWearPic(), true);
        } else if (!TextUtils.isEmpty(item.getMicDecorate())) {
            headDressView.loadHeadWear(item.getMicDecorate(), false);
        }
        //贵族
        AppCompatImageView ivNobleLv = helper.getView(R.id.iv_noble_level);
        // A nobleId of 0 means no badge, and any other value is passed to getBadgeByLevel as the
        // level.
        if (item.getNobleId() == 0) {
            ivNobleLv.setVisibility(View.GONE);
        } else {
            ivNobleLv.setVisibility(View.VISIBLE);
            String url = NobleUtil.getBadgeByLevel(item.getNobleId());
            NobleUtil.loadResource(url, ivNobleLv);
        }
        //年龄
         if(item.getAge()>0){
            // An age of zero or below clears the text rather than showing a number.
            tvSex.setText(String.valueOf(item.getAge()));
        }else{
            tvSex.setText(null);
        }
        helper.setText(R.id.tv_user_desc, TextUtils.isEmpty(item.getUserDesc()) ? "萌新一枚，欢迎你找我聊天~" : item.getUserDesc());
        helper.getView(R.id.iv_user_good).setVisibility(item.isHasPrettyErbanNo() ? View.VISIBLE : View.GONE);
        View iv_user_official = helper.getView(R.id.iv_user_official);
        //官方标识
        if (item.isNewUser()) {
            // The new-user mark takes precedence over defUser == 2, so a user matching both gets
            // icon_type_sign_1.
            iv_user_official.setVisibility(View.VISIBLE);
            iv_user_official.setBackgroundResource(R.mipmap.icon_type_sign_1);
        } else if (item.getDefUser() == 2) {
            iv_user_official.setVisibility(View.VISIBLE);
            iv_user_official.setBackgroundResource(R.mipmap.icon_type_sign_2);
        } else {
            iv_user_official.setVisibility(View.GONE);
        }

        TextView tvOperation = helper.getView(R.id.tv_opt);
        if (AvRoomDataManager.get().isManager() || SuperAdminUtil.isSuperAdmin()) {
            tvOperation.setText("抱上麦");
            tvOperation.setTextColor(mContext.getResources().getColor(R.color.color_white));
            tvOperation.setBackground(mContext.getResources().getDrawable(R.drawable.shape_f56d6e_r18));
            // The position is read at click time, so the listener gets the row's current position.
            tvOperation.setOnClickListener(v -> {
                // NO_POSITION means the row is no longer backed by an adapter item, so the
                // callback is skipped rather than given -1.
                int postion = helper.getAdapterPosition();
                if (listener != null && postion != RecyclerView.NO_POSITION) {
                    listener.onMicLift(item, postion);
                }
            });
        } else {
            tvOperation.setText("排麦中");
            tvOperation.setTextColor(mContext.getResources().getColor(R.color.white));
            tvOperation.setBackground(null);
            // The listener is cleared here because a recycled view would otherwise keep the click
            // handler from an earlier manager bind.
            tvOperation.setOnClickListener(null);
        }
    }

    public void setOnMicLiftListener(OnMicLiftListener listener) {
        this.listener = listener;
    }

    public interface OnMicLiftListener {
        void onMicLift(QueuingMicMemeberInfo item, int position);
    }
}
