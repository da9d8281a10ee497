/*
 * Builds the same header-plus-claimers list as ClaimResultAdapter from a ClaimRedpacketVo, but
 * also takes the RedPacket itself. The header shows the vo's claim user when there is one and
 * otherwise the RedPacket's own user fields, and its message always comes from the RedPacket.
 * getItemViewType, onCreateViewHolder and onBindViewHolder split rows the same way: type 0 is the
 * header at position 0, and claimers are read at position minus one. In this list, only claim
 * status 1 fills in the amount.
 */
package com.dratavan.erban.avroom.redpacket.dialog.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.avroom.redpacket.RedPacketFinishEvent;
import com.dratavan.erban.avroom.redpacket.dialog.RedpacketUserInfoView;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.erban.ui.user.UserInfoActivity;
import com.dratavan.erban.utils.TimeFormatter;
import com.dratavan.xchat_android_core.redPacket.bean_in99.ClaimRedpacketUserVo;
import com.dratavan.xchat_android_core.redPacket.bean_in99.ClaimRedpacketVo;
import com.dratavan.xchat_android_core.redPacket.bean_in99.RedPacket;
import com.dratavan.xchat_android_core.user.event.UpdateWearEvent;
import com.dratavan.xchat_android_library.utils.ListUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * <p> 红包领取结果列表，无领取人信息时头部显示红包发送者
 */
public class RedPacketResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ClaimRedpacketUserVo> claimUsers;
    /**
     * The RedPacket is the fallback source of the header user and always supplies the message
     * text.
     */
    private RedPacket redPacket;
    private ClaimRedpacketVo claimVo;

    public RedPacketResultAdapter(Context context, RedPacket redPacket, ClaimRedpacketVo claimVo) {
        this.context = context;
        this.claimUsers = claimVo.getClaimRedpacketUserList();
        this.redPacket = redPacket;
        this.claimVo = claimVo;
    }

    @Override
    public int getItemCount() {
        // The count is one more than the claimer count, so a null or empty list still yields the
        // header row alone.
        if (ListUtils.isEmpty(claimUsers)) {
            return 1;
        }
        return claimUsers.size() + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new RedPacketTopViewHolder(LayoutInflater.from(context).inflate(R.layout.red_packet_result_top, parent, false));
        }
        return new RedPacketItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_red_packet_in_dialog, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            RedPacketTopViewHolder topHolder = (RedPacketTopViewHolder) holder;

            // The claim user is preferred when the vo has one. Otherwise the header falls back to
            // the RedPacket's nick, avatar, experience url, noble id and uid.
            if (claimVo != null && claimVo.getClaimRedpacketUser() != null) {
                ClaimRedpacketUserVo claimRedpacketUserVo = claimVo.getClaimRedpacketUser();
                topHolder.userInfoView.setUserInfo(claimRedpacketUserVo.getNick(), claimRedpacketUserVo.getAvatar(), claimRedpacketUserVo.getExperUrl(), claimRedpacketUserVo.getNobleId(), claimRedpacketUserVo.getUid());
            } else {
                topHolder.userInfoView.setUserInfo(redPacket.getNick(), redPacket.getAvatar(), redPacket.getExperUrl(), redPacket.getNobleId(), redPacket.getUid());
            }

            // The name color is the same fixed color whichever source filled the header.
            topHolder.userInfoView.setNameTextViewColor(Color.parseColor("#C69C63"));
            // The avatar click opens a profile only for uid above zero, then posts
            // RedPacketFinishEvent.
            topHolder.userInfoView.setOnClickAvatar(uid -> {
                if (uid > 0) {
                    UserInfoActivity.Launcher.start(context, uid);
                    EventBus.getDefault().post(new RedPacketFinishEvent());
                }
            });
            topHolder.messageView.setText(redPacket.getMessage());

            // Status 1 shows the claim user's amount, when present, and posts UpdateWearEvent.
            // Status 4 hides the gold layout and shows the no-red-packet text. Every other status,
            // including 2, leaves both as inflated.
            switch (claimVo.getClaimRedpacketStatus()) {
                case 1:
                    ClaimRedpacketUserVo claimUser = claimVo.getClaimRedpacketUser();
                    if (claimUser != null) {
                        topHolder.goldView.setText(String.valueOf(claimUser.getClaimedAmount()));
                    }
                    EventBus.getDefault().post(new UpdateWearEvent());
                    break;
                case 4:
                    topHolder.goldLayout.setVisibility(View.GONE);
                    topHolder.noRedpacketView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            // The count text is formatted from received and total, for example 3 and 10.
            topHolder.getInfoView.setText(context.getResources().getString(R.string.rp_get_info, claimVo.getReceivedNum(), claimVo.getTotalNum()));
        } else {
            // The header takes position 0, so claimer index is position minus one.
            ClaimRedpacketUserVo claimUser = claimUsers.get(position - 1);
            // A null claimer returns early and leaves the row's views unchanged.
            if (claimUser == null) return;
            RedPacketItemViewHolder itemHolder = (RedPacketItemViewHolder) holder;
            ImageLoader.loadImage(context, claimUser.getAvatar(), itemHolder.avatarView, R.drawable.default_user_head);
            itemHolder.nameView.setText(claimUser.getNick());
            itemHolder.goldView.setText(String.valueOf(claimUser.getClaimedAmount()));
            itemHolder.dateView.setText(TimeFormatter.formatRelative(claimUser.getClaimTime()));
            // Visibility is set on every bind, so a recycled row never keeps a stale lucky badge.
            itemHolder.luckyView.setVisibility(claimUser.isLuckiest() ? View.VISIBLE : View.GONE);
            // The click handler captures this bind's claimer and is reassigned on each bind.
            itemHolder.avatarView.setOnClickListener(v -> {
                if (claimUser.getUid() > 0) {
                    UserInfoActivity.Launcher.start(context, claimUser.getUid());
                    EventBus.getDefault().post(new RedPacketFinishEvent());
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 gets type 0. Both onCreateViewHolder and the casts in onBindViewHolder
        // depend on this split.
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    /**
     * Holds the header views from red_packet_result_top.
     */
    class RedPacketTopViewHolder extends RecyclerView.ViewHolder {
        RedpacketUserInfoView userInfoView;
        TextView messageView;
        TextView goldView;
        View goldLayout;
        TextView noRedpacketView;
        TextView getInfoView;

        RedPacketTopViewHolder(View itemView) {
            super(itemView);
            userInfoView = itemView.findViewById(R.id.rp_record_user_layout);
            messageView = itemView.findViewById(R.id.rp_msg);
            goldView = itemView.findViewById(R.id.tv_gold);
            goldLayout = itemView.findViewById(R.id.ll_gold);
            noRedpacketView = itemView.findViewById(R.id.tv_no_redpacket);
            getInfoView = itemView.findViewById(R.id.tv_get_info);
        }
    }

    /**
     * Holds the views of a claimer row from item_red_packet_in_dialog.
     */
    class RedPacketItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private TextView dateView;
        private TextView goldView;
        private TextView luckyView;

        RedPacketItemViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar);
            nameView = itemView.findViewById(R.id.name);
            dateView = itemView.findViewById(R.id.date);
            goldView = itemView.findViewById(R.id.gold);
            luckyView = itemView.findViewById(R.id.lucky);
        }
    }
}
