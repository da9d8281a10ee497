/*
 * Shows the room's online-member list with two bound row types. Type 4 rows show a chat-room
 * member with role, mic, noble, headwear and ID details, and type 1 rows show a noble-seat entry.
 * Once attached to a RecyclerView, the adapter also listens to the IM chat-room event stream. It
 * turns each event code into a call on OnOnlineDataListener, passing the account and the adapter's
 * data list so the listener can update or reload it. The subscription lives in eventDisposable
 * until dispose() is called or the next attach replaces it. isDarkTheme changes text colours and
 * how event 6 is handled.
 */
package com.dratavan.erban.avroom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.bindadapter.ViewAdapter;
import com.dratavan.erban.ui.widget.UserAvatarWithHeadDressView;
import com.dratavan.erban.utils.InvisibleCharUtil;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.decoration.headwear.bean.HeadWearInfo;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RoomEvent;
import com.dratavan.xchat_android_core.noble.NobleUtil;
import com.dratavan.xchat_android_core.room.bean.OnlineChatMember;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_library.utils.ListUtils;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class OnlineUserAdapter extends BaseMultiItemQuickAdapter {
    private Context context;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every item must be an OnlineChatMember, and its getItemType() selects the layout
        // registered in the constructor.
        bindOnlineMember(helper, (OnlineChatMember) item);
    }

    /**
     * The listener is read as each event arrives, so it can be set before or after attaching. With
     * no listener set, every event is ignored.
     */
    private com.dratavan.erban.avroom.adapter.OnlineUserAdapter.OnOnlineDataListener listener;

    public void setOnlineListener(com.dratavan.erban.avroom.adapter.OnlineUserAdapter.OnOnlineDataListener listener) {
        this.listener = listener;
    }

    public interface OnOnlineDataListener {
        public void onDataRefresh();

        void onMemberJoined(String account, List<OnlineChatMember> memberList);

        void onMemberStatusChanged(String account, boolean isOnline, List<OnlineChatMember> data);

        void onMemberLeft(String account, List<OnlineChatMember> memberList);

        void onMemberRemoved(String account, boolean add, List<OnlineChatMember> data);
    }

    private Disposable eventDisposable;

    private boolean isDarkTheme;

    public OnlineUserAdapter(Context context, boolean isDarkTheme) {
        super(null);
        // Three types are registered, but bindOnlineMember binds only types 4 and 1. Type 5 rows
        // keep their layout as inflated.
        addItemType(4, R.layout.list_item_online_user);
        addItemType(1, R.layout.list_item_online_user_noble);
        addItemType(5, R.layout.list_item_online_user_text);
        this.isDarkTheme = isDarkTheme;
        this.context = context;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // This subscribes on every attach, replacing any earlier subscription.
        dispose();
        subscribeRoomEvents();
    }

    protected void bindOnlineMember(BaseViewHolder helper, OnlineChatMember item) {
        if (item != null) {
            switch (item.getItemType()) {
                case 4:
                    if (item.chatRoomMember != null) {
                        bindChatRoomMember(helper, item);
                    }
                    break;
                case 1:
                    bindNobleMember(helper, item);
            }
        }
    }

    /**
     * 贵宾席
     */
    private void bindNobleMember(BaseViewHolder helper, OnlineChatMember item) {
        TextView tvNick = helper.getView(R.id.tv_nick);
        int color = context.getResources().getColor(R.color.white_transparent_20);
        // Gender 1 or 2 gets the color_F56D5E nickname background, and any other value gets the
        // 20% white one.
        boolean isSetColor = item.gender == 1 || item.gender == 2;
        ViewAdapter.setViewBackground(tvNick, isSetColor ? context.getResources().getColor(R.color.color_F56D5E) : color, 10, 0, 0);
        UserAvatarWithHeadDressView avatarView = helper.getView(R.id.noble_avatar_view);
        if (item.nobleUsers != null && item.nobleUsers.isNobleEnterHide()) {
            // The "secrect" marker is written into the item itself, so the avatar branch below
            // picks the noble_secrect fallback. The marker stays on the item for later binds.
            item.avatar = "secrect";
            tvNick.setText(context.getResources().getString(R.string.mystery_man));
        } else {
            tvNick.setText(InvisibleCharUtil.replaceInvisible(item.nick));
        }

        // An entry with no positive uid and no chatRoomMember loads an empty avatar URL with the
        // icon_room_up_micro fallback and no headwear.
        if (item.uid <= 0 && item.chatRoomMember == null) {
            avatarView.loadAvatarWithFallback("", R.drawable.icon_room_up_micro);
            avatarView.clearHeadWear();
        } else {
            avatarView.loadAvatarWithFallback(item.avatar, TextUtils.equals("secrect", item.avatar) ? R.drawable.noble_secrect : R.drawable.default_user_head);
            avatarView.clearHeadWear();

            // The user's own headwear effect is preferred and loaded with true. The noble headwear
            // is only the fallback and is loaded with false.
            if (item.userHeadwear != null && !TextUtils.isEmpty(item.userHeadwear.getEffect())) {
                //显示用户头饰
                avatarView.loadHeadWear(item.userHeadwear.getEffect(), true);
            } else if (item.nobleUsers != null && !TextUtils.isEmpty(item.nobleUsers.getHeadWear())) {
                avatarView.loadHeadWear(item.nobleUsers.getHeadWear(), false);
            }
        }
    }

    private void bindChatRoomMember(final BaseViewHolder helper, OnlineChatMember item) {
        View adminOrOwnerLogo = helper.getView(R.id.room_owner_logo);
        // When a member is both admin and owner, the admin icon is shown.
        if (item.isAdmin || item.isRoomOwer) {
            adminOrOwnerLogo.setVisibility(View.VISIBLE);
            adminOrOwnerLogo.setBackgroundResource(item.isAdmin ? R.mipmap.ic_online_admin : R.mipmap.ic_online_owner);
        } else {
            adminOrOwnerLogo.setVisibility(View.GONE);
        }

        View tvMicro = helper.getView(R.id.tv_in_micro);
        if (item.isOnMic) {
            tvMicro.setVisibility(View.VISIBLE);
        } else {
            tvMicro.setVisibility(View.GONE);
        }
        // A null result here skips all ID, gender, age, official and pretty-number binding below,
        // and leaves the noble level at 0.
        UserInfo userInfo = NobleUtil.getUserInfo("userInfo", item.chatRoomMember);
        boolean isHiddenNoble = userInfo != null && userInfo.getNobleInfo() != null
                && userInfo.getNobleInfo().isNobleEnterHide();

        View container = helper.getView(R.id.container);
        TextView tvNick = helper.getView(R.id.nick);
        tvNick.setText(InvisibleCharUtil.replaceInvisible(item.chatRoomMember.getNick()));
        // The light theme also sets a touch background on the container, while the dark theme
        // changes only the nick colour.
        if (isDarkTheme) {
            tvNick.setTextColor(Color.WHITE);
        } else {
            tvNick.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
            container.setBackgroundResource(R.drawable.bg_common_touch_while);
        }
        UserAvatarWithHeadDressView avatar = helper.getView(R.id.avatar);
        avatar.loadAvatar(item.chatRoomMember.getAvatar());
        avatar.clearHeadWear();
        UserInfo mUserInfo = NobleUtil.getUserInfo("userInfo", item.chatRoomMember);
        if (mUserInfo != null) {
            HeadWearInfo decoration = mUserInfo.getUserHeadwear();
            if (decoration != null && !TextUtils.isEmpty(decoration.getEffect())) {
                //显示用户头饰
                avatar.loadHeadWear(decoration.getEffect(), true);
            } else if (mUserInfo.getNobleInfo() != null && !TextUtils.isEmpty(mUserInfo.getNobleInfo().getHeadWear())) {//否则显示贵族头饰
                avatar.loadHeadWear(mUserInfo.getNobleInfo().getHeadWear(), false);
            }
            helper.setText(R.id.tv_user_id, "ID：" + mUserInfo.getErbanNo());
            TextView tvSex = helper.getView(R.id.tv_sex);
            // Gender 1 leaves the tag unselected and any other value selects it. The age is shown
            // even when it is 0.
            tvSex.setSelected(mUserInfo.getGender() != 1);
            tvSex.setText(String.valueOf(mUserInfo.getAge()));

            // Official status is checked before new-user status, so an official new user gets
            // icon_type_sign_2.
            View iv_user_official = helper.getView(R.id.iv_user_official);
            //官方标识
            if (mUserInfo.isOfficial()) {
                iv_user_official.setVisibility(View.VISIBLE);
                iv_user_official.setBackgroundResource(R.mipmap.icon_type_sign_2);
            } else if (mUserInfo.isNewUser()) {
                iv_user_official.setVisibility(View.VISIBLE);
                iv_user_official.setBackgroundResource(R.mipmap.icon_type_sign_1);
            } else {
                iv_user_official.setVisibility(View.GONE);
            }

            View iv_user_good = helper.getView(R.id.iv_good_number);
            if (mUserInfo.isHasPrettyErbanNo()) {
                iv_user_good.setVisibility(View.VISIBLE);
            } else {
                iv_user_good.setVisibility(View.GONE);
            }

            // This override runs after normal binding and replaces its results. It sets a mystery
            // avatar and name, removes the pretty and official marks and the headwear, and masks
            // every digit of the ID, so ID 123456 becomes "ID：******".
            if (isHiddenNoble) {
                avatar.setAvatarResource(R.drawable.noble_secrect);
                tvNick.setText(context.getResources().getString(R.string.mystery_man));
                //隐藏靓号和官方标识
                iv_user_good.setVisibility(View.GONE);
                iv_user_official.setVisibility(View.GONE);
                helper.setText(R.id.tv_user_id, "ID：" + String.valueOf(mUserInfo.getErbanNo()).replaceAll("\\d", "*"));
                avatar.clearHeadWear();
            }
        }

        AppCompatImageView ivNoble = helper.getView(R.id.iv_noble_level);
        UserInfo mUserInfo1 = NobleUtil.getUserInfo("userInfo", item.chatRoomMember);
        int level = mUserInfo1 != null && mUserInfo1.getNobleInfo() != null ? mUserInfo1.getNobleInfo().getLevel() : 0;
        String url = "";
        // Any Throwable from the badge lookup leaves url empty, which hides the badge instead of
        // breaking the bind.
        try {
           url = NobleUtil.getBadgeByLevel(level);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        if (TextUtils.isEmpty(url)) {
            ivNoble.setVisibility(View.GONE);
        } else {
            ivNoble.setVisibility(View.VISIBLE);
            NobleUtil.loadResource(url, ivNoble);
        }


    }

    private void subscribeRoomEvents() {
        eventDisposable = IMNetEaseManager.get().getChatRoomEventObservable()
                .subscribe(roomEvent -> {
                    if (roomEvent == null) {
                        return;
                    }
                    int event = roomEvent.getEvent();
                    // Events 8, 6 and 2 form one group. Events 8 and 2 call onDataRefresh directly
                    // when a listener exists and the current user is not the room owner. Otherwise
                    // nothing happens on an empty list. With data, event 6 in the dark theme
                    // becomes onMemberStatusChanged(account, false), and every other case calls
                    // onDataRefresh if a listener exists. Example: the owner receiving event 2
                    // with 10 rows still gets onDataRefresh, but with 0 rows gets nothing.
                    if (roomEvent.getEvent() == 8
                            || roomEvent.getEvent() == 6
                            || roomEvent.getEvent() == 2) {
                        if ((roomEvent.getEvent() == 8
                                || roomEvent.getEvent() == 2)
                                && listener != null && !AvRoomDataManager.get().isOwner(AuthModel.get().getCurrentUid())) {
                            listener.onDataRefresh();
                        } else {
                            if (ListUtils.isListEmpty(mData)) {
                                return;
                            }
                            if (isDarkTheme && roomEvent.getEvent() == 6) {
                                notifyMemberStatusChanged(roomEvent.getAccount(), false);
                            } else if (listener != null) {
                                listener.onDataRefresh();
                            }
                        }
                    } else if (roomEvent.getEvent() == 11 || roomEvent.getEvent() == 12) {
                        // Events 11 and 12 both report a removal, with the boolean true only for
                        // 12. Event 9 is reported as a status change with true, event 22 as
                        // onMemberJoined, and event 23 as onMemberLeft.
                        notifyMemberRemoved(roomEvent);
                    } else if (roomEvent.getEvent() == 9) {
                        notifyMemberStatusChanged(roomEvent.getAccount(), true);
                    } else if (event == 22) {
                        // 更新成员信息
                        notifyMemberUpdated(roomEvent);
                    } else if (event == 23) {
                        // 更新成员信息
                        if (listener != null) {
                            listener.onMemberLeft(roomEvent.getAccount(), getData());
                        }
                    }
                });

    }


    private void notifyMemberUpdated(RoomEvent roomEvent) {
        if (listener != null) {
            // Event 22 is forwarded to onMemberJoined, with getData() passed so the listener works
            // on the adapter's own list.
            listener.onMemberJoined(roomEvent.getAccount(), getData());
        }
    }

    private void notifyMemberRemoved(RoomEvent roomEvent) {
        if (listener != null) {
            listener.onMemberRemoved(roomEvent.getAccount(), roomEvent.getEvent() == 12, getData());
        }
    }


    private void notifyMemberStatusChanged(String account, boolean isIn) {
        if (listener != null) {
            listener.onMemberStatusChanged(account, isIn, getData());
        }
    }

    public void dispose() {
        // Nulling the field makes a second call do nothing. Until this runs, events keep reaching
        // the listener.
        if (eventDisposable != null) {
            eventDisposable.dispose();
            eventDisposable = null;
        }
    }

}
