/*
 * Shows a room's seats as a grid and turns taps on them into calls on the click listeners. The
 * item count is fixed at micCount, and each bind looks up the seat's current RoomQueueInfo by its
 * position, so a refresh only needs a notify on the adapter. A holder draws either an occupied
 * seat (avatar, headwear, nick, gift value) or an empty one (up-mic or lock icon and a numbered
 * label), and resets the other case's views each time. Gift values arrive through LiveData
 * observers added with observeForever, which each holder removes on rebind and on recycle.
 */
package com.dratavan.erban.avroom.adapter;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.widget.UserAvatarWithHeadDressView;
import com.dratavan.xchat_android_core.bean.RoomMicInfo;
import com.dratavan.xchat_android_core.bean.RoomQueueInfo;
import com.dratavan.xchat_android_core.decoration.headwear.bean.HeadWearInfo;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.noble.NobleUtil;
import com.dratavan.xchat_android_core.room.giftvalue.bean.GiftValueData;
import com.dratavan.xchat_android_core.room.giftvalue.helper.GiftValueFormat;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.evveza.im.business.chatroom.entity.ChatRoomMember;

/**
 * 麦位列表: adapter position n shows mic position n from AvRoomDataManager's seat queue, as an
 * avatar with headwear (or the up-mic / lock icon when empty), the position number, the nick, the
 * mute mark and the gift value. The speaking halo (iv_halo) is drawn by MicroView.
 */
public abstract class BaseMicroAdapter extends RecyclerView.Adapter<BaseMicroAdapter.MicroViewHolder> {

    protected Context context;
    /**
     * micCount is the item count and never changes; spanCount is the number of columns, e.g. 9
     * seats over 4 columns make rows of 4, 4 and 1.
     */
    private final int micCount;
    private final int spanCount;
    /**
     * Either listener may be null; every click path checks before calling it.
     */
    private MicroClickListener onMicroItemClickListener;
    private MicroLongClickListener onLongMicroItemClickListener;

    protected BaseMicroAdapter(Context context, int micCount, int spanCount) {
        this.context = context;
        this.micCount = micCount;
        this.spanCount = spanCount;
    }

    /**
     * "normal" or "cp", so a screen can tell whether the bound adapter fits the room kind.
     */
    public abstract String getType();

    /**
     * Lays the seats out in rows of spanCount and shows them in the list.
     */
    public void attachTo(RecyclerView recyclerView) {
        // Must be called for the grid to use spanCount; setting the adapter alone keeps whatever
        // layout manager the list already had.
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
        recyclerView.setAdapter(this);
    }

    public void setOnMicroItemClickListener(MicroClickListener onMicroItemClickListener) {
        this.onMicroItemClickListener = onMicroItemClickListener;
    }

    public void setOnLongMicroItemClickListener(MicroLongClickListener onLongMicroItemClickListener) {
        this.onLongMicroItemClickListener = onLongMicroItemClickListener;
    }

    @NonNull
    @Override
    public MicroViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MicroViewHolder(LayoutInflater.from(context).inflate(R.layout.item_room_micro, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MicroViewHolder holder, int position) {
        // The adapter position is the mic position; the lookup may return null, which bind treats
        // as an empty seat with no click handler.
        holder.bind(AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(position), position);
    }

    @Override
    public int getItemCount() {
        return micCount;
    }

    @Override
    public void onViewRecycled(@NonNull MicroViewHolder holder) {
        // Stops the halo animation and detaches the gift value observers before the view is reused
        // for another seat.
        holder.release();
        super.onViewRecycled(holder);
    }

    public class MicroViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivHalo;
        private UserAvatarWithHeadDressView avatarView;
        private ImageView ivUpMic;
        private ImageView ivMicMute;
        private TextView tvPosition;
        private TextView tvNick;
        private TextView tvGiftValue;
        private GiftValueData giftValueData;

        MicroViewHolder(View itemView) {
            super(itemView);
            ivHalo = itemView.findViewById(R.id.iv_halo);
            avatarView = itemView.findViewById(R.id.avatar_view);
            ivUpMic = itemView.findViewById(R.id.iv_up_mic);
            ivMicMute = itemView.findViewById(R.id.iv_mic_mute);
            tvPosition = itemView.findViewById(R.id.tv_position);
            tvNick = itemView.findViewById(R.id.tv_nick);
            tvGiftValue = itemView.findViewById(R.id.tv_gift_value);
        }

        void bind(RoomQueueInfo info, int position) {
            // The holder may have shown another seat before, so its gift observers go first.
            removeGiftValueObserver();
            // Positions are shown counting from 1, so mic position 0 reads "1".
            tvPosition.setText(String.valueOf(position + 1));
            RoomMicInfo micInfo = info == null ? null : info.mRoomMicInfo;
            ChatRoomMember member = info == null ? null : info.mChatRoomMember;
            // The mute mark depends only on the mic info, so an empty seat can show it too.
            ivMicMute.setVisibility(micInfo != null && micInfo.isMicMute() ? View.VISIBLE : View.GONE);

            if (member == null) {
                // An empty seat clears everything left by the last member: the halo, the avatar
                // (INVISIBLE keeps its space in the layout), the headwear and the gift value.
                stopHalo();
                avatarView.setVisibility(View.INVISIBLE);
                avatarView.clearHeadWear();
                ivUpMic.setVisibility(View.VISIBLE);
                // A locked empty seat shows the lock icon; with no mic info the seat counts as
                // unlocked.
                ivUpMic.setImageResource(micInfo != null && micInfo.isMicLock()
                        ? R.drawable.icon_room_lock_mic : R.drawable.icon_room_up_micro);
                tvNick.setText(context.getString(R.string.which_mic_position, position + 1));
                tvGiftValue.setVisibility(View.GONE);
            } else {
                ivUpMic.setVisibility(View.GONE);
                avatarView.setVisibility(View.VISIBLE);
                avatarView.loadAvatar(member.getAvatar());
                loadHeadWear(member);
                tvNick.setText(member.getNick());
                observeGiftValue(info);
            }

            // A null queue entry leaves the seat with no click handler; long press and taps on the
            // gift value work only while a member is on the seat.
            itemView.setOnClickListener(info == null ? null : v -> onSeatClick(info, position));
            itemView.setOnLongClickListener(member == null ? null : v -> {
                // Returning false when no listener is set leaves the long press unconsumed.
                if (onLongMicroItemClickListener == null) return false;
                onLongMicroItemClickListener.onMicroLongClick(position);
                return true;
            });
            tvGiftValue.setOnClickListener(member == null ? null : v -> {
                if (onMicroItemClickListener != null) onMicroItemClickListener.showMicContribute(position);
            });
        }

        private void onSeatClick(RoomQueueInfo info, int position) {
            // Checked in order: an occupied seat goes to onMicClick; a locked empty seat goes to
            // onMicUnlockClick only for the room owner or an admin; anything else, including a
            // locked seat for other users, goes to onMicroClick.
            if (onMicroItemClickListener == null) return;
            if (info.mChatRoomMember != null) {
                onMicroItemClickListener.onMicClick(position);
            } else if (info.mRoomMicInfo != null && info.mRoomMicInfo.isMicLock()
                    && (AvRoomDataManager.get().isRoomOwner() || AvRoomDataManager.get().isRoomAdmin())) {
                onMicroItemClickListener.onMicUnlockClick(position);
            } else {
                onMicroItemClickListener.onMicroClick(position);
            }
        }

        /**
         * The user's own headwear wins over the noble one.
         */
        private void loadHeadWear(ChatRoomMember member) {
            // Cleared first so that a member without headwear does not keep the previous member's
            // headwear.
            avatarView.clearHeadWear();
            UserInfo userInfo = NobleUtil.getUserInfo("userInfo", member);
            if (userInfo == null) return;
            HeadWearInfo headWear = userInfo.getUserHeadwear();
            if (headWear != null && !TextUtils.isEmpty(headWear.getEffect())) {
                avatarView.loadHeadWear(headWear.getEffect(), true);
            } else if (userInfo.getNobleInfo() != null && !TextUtils.isEmpty(userInfo.getNobleInfo().getHeadWear())) {
                avatarView.loadHeadWear(userInfo.getNobleInfo().getHeadWear(), false);
            }
        }

        /**
         * Shows the seat's gift value while the room shows gift values and the seat's data says
         * so; the observers stay until release or the next bind.
         */
        private void observeGiftValue(RoomQueueInfo info) {
            // Stays hidden until the show LiveData reports true, and stays hidden when the room
            // hides gift values or the seat has no gift data.
            tvGiftValue.setVisibility(View.GONE);
            if (!AvRoomDataManager.get().isShowGiftValue() || info.giftValueData == null) return;
            giftValueData = info.giftValueData;
            // Drops the observers stored on this data before, e.g. by a holder that showed this
            // seat earlier, before the new ones are added.
            giftValueData.removeObserver();
            Observer<Boolean> showObserver = isShow ->
                    tvGiftValue.setVisibility(isShow != null && isShow ? View.VISIBLE : View.GONE);
            giftValueData.getLdShow().observeForever(showObserver);
            // The observer is stored on the data so that removeObserver can detach it later;
            // observeForever has no lifecycle that would detach it.
            giftValueData.setShowObserver(showObserver);
            Observer<Long> valueObserver = value -> {
                // A null value leaves the last text in place.
                if (value != null) tvGiftValue.setText(GiftValueFormat.longToString(value));
            };
            giftValueData.getLdValue().observeForever(valueObserver);
            giftValueData.setValueObserver(valueObserver);
        }

        private void removeGiftValueObserver() {
            // Clearing the field makes a second call do nothing, so both bind and release can run
            // it.
            if (giftValueData != null) {
                giftValueData.removeObserver();
                giftValueData = null;
            }
        }

        private void stopHalo() {
            // Only an AnimationDrawable background can be stopped; the background is cleared
            // either way, so a reused holder starts without a halo.
            if (ivHalo.getBackground() instanceof AnimationDrawable) {
                ((AnimationDrawable) ivHalo.getBackground()).stop();
            }
            ivHalo.setBackground(null);
        }

        /**
         * Stops the speaking halo and drops the gift value observers.
         */
        public void release() {
            stopHalo();
            removeGiftValueObserver();
        }
    }
}
