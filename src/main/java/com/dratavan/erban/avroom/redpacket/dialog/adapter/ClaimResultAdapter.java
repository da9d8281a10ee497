/*
 * Builds a red packet claim result list in which position 0 is a header and each later position is
 * one claimer, all filled from the single ClaimRedpacketVo given to the constructor.
 * getItemViewType returns 0 only for position 0, onCreateViewHolder inflates the header layout for
 * type 0 and the item layout otherwise, and onBindViewHolder fills each row, reading claimer rows
 * at position minus one. The header shows the vo's claim user, the message, an amount or empty
 * notice chosen by claim status, and the received/total count. Tapping an avatar with a positive
 * uid opens that user's page and posts RedPacketFinishEvent on the default EventBus.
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
import com.dratavan.xchat_android_core.user.event.UpdateWearEvent;
import com.dratavan.xchat_android_library.utils.ListUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * <p> 红包领取结果列表，第一项为领取信息头部
 */
public class ClaimResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ClaimRedpacketUserVo> claimUsers;
    private ClaimRedpacketVo claimVo;

    public ClaimResultAdapter(Context context, ClaimRedpacketVo claimVo) {
        this.context = context;
        // The claimer list is read once here, so the adapter keeps showing this list object; rows
        // appear only after notifying the adapter.
        this.claimUsers = claimVo.getClaimRedpacketUserList();
        this.claimVo = claimVo;
    }

    @Override
    public int getItemCount() {
        // The count is always the list size plus one for the header, so the header still shows for
        // a null or empty list; three claimers give four rows.
        if (ListUtils.isEmpty(claimUsers)) {
            return 1;
        }
        return claimUsers.size() + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new ClaimTopViewHolder(LayoutInflater.from(context).inflate(R.layout.red_packet_result_top, parent, false));
        }
        return new ClaimItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_red_packet_in_dialog, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast is sound only because getItemViewType gives type 0 to position 0 and to no
        // other position.
        if (position == 0) {
            ClaimTopViewHolder topHolder = (ClaimTopViewHolder) holder;
            // When claimVo or its claim user is null, nothing in the header is bound and its views
            // keep their inflated contents.
            if (claimVo != null && claimVo.getClaimRedpacketUser() != null) {
                ClaimRedpacketUserVo claimRedpacketUserVo = claimVo.getClaimRedpacketUser();
                topHolder.userInfoView.setUserInfo(
                        claimRedpacketUserVo.getNick(),
                        claimRedpacketUserVo.getAvatar(),
                        claimRedpacketUserVo.getExperUrl(),
                        claimRedpacketUserVo.getNobleId(),
                        claimRedpacketUserVo.getUid()
                );
                topHolder.userInfoView.setNameTextViewColor(Color.BLACK);
                // Ids of zero or below are ignored; for a valid id the profile opens first and
                // RedPacketFinishEvent is posted right after.
                topHolder.userInfoView.setOnClickAvatar(uid -> {
                    if (uid > 0) {
                        UserInfoActivity.Launcher.start(context, uid);
                        EventBus.getDefault().post(new RedPacketFinishEvent());
                    }
                });
                topHolder.messageView.setText(claimVo.getMessage());

                // Status 1 posts UpdateWearEvent and then shows the amount like status 2. Status 4
                // swaps the gold layout for the no-red-packet text. Any other status leaves both
                // views as inflated.
                switch (claimVo.getClaimRedpacketStatus()) {
                    case 1:
                        EventBus.getDefault().post(new UpdateWearEvent());
                        // 继续执行 case 2，显示领取金额
                    case 2:
                        ClaimRedpacketUserVo claimUser = claimVo.getClaimRedpacketUser();
                        if (claimUser != null) {
                            topHolder.goldView.setText(String.valueOf(claimUser.getClaimedAmount()));
                        }
                        break;
                    case 4:
                        topHolder.goldLayout.setVisibility(View.GONE);
                        topHolder.noRedpacketView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }

                // rp_get_info is filled with the received count and then the total, for example 3
                // and 10.
                topHolder.getInfoView.setText(context.getResources().getString(R.string.rp_get_info, claimVo.getReceivedNum(), claimVo.getTotalNum()));
            }
        } else {
            // Claimer rows are offset by the header, so position 1 reads index 0 and position 5
            // reads index 4.
            ClaimRedpacketUserVo claimUser = claimUsers.get(position - 1);
            // A null entry returns before any view is set, so the row keeps whatever its views
            // already hold.
            if (claimUser == null) return;
            ClaimItemViewHolder itemHolder = (ClaimItemViewHolder) holder;
            ImageLoader.loadImage(context, claimUser.getAvatar(), itemHolder.avatarView, R.drawable.default_user_head);
            itemHolder.nameView.setText(claimUser.getNick());
            itemHolder.goldView.setText(String.valueOf(claimUser.getClaimedAmount()));
            itemHolder.dateView.setText(TimeFormatter.formatRelative(claimUser.getClaimTime()));
            // The badge shows only for the luckiest claimer. Setting GONE otherwise clears it on a
            // recycled row.
            itemHolder.luckyView.setVisibility(claimUser.isLuckiest() ? View.VISIBLE : View.GONE);
            // The listener captures this bind's claimUser and is replaced on every bind, so a
            // recycled row never opens the previous user.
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
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    /**
     * Caches the header views from red_packet_result_top so binding does not search the tree
     * again.
     */
    class ClaimTopViewHolder extends RecyclerView.ViewHolder {
        RedpacketUserInfoView userInfoView;
        TextView messageView;
        TextView goldView;
        View goldLayout;
        TextView noRedpacketView;
        TextView getInfoView;

        ClaimTopViewHolder(View itemView) {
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
     * Caches the views of one claimer row from item_red_packet_in_dialog.
     */
    class ClaimItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private TextView dateView;
        private TextView goldView;
        private TextView luckyView;

        ClaimItemViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar);
            nameView = itemView.findViewById(R.id.name);
            dateView = itemView.findViewById(R.id.date);
            goldView = itemView.findViewById(R.id.gold);
            luckyView = itemView.findViewById(R.id.lucky);
        }
    }
}
