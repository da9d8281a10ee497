/*
 * Binds each search result row as either a user or a room, depending on the flags set by
 * setSearchMode. convert hands every row to bindRoomInfo, which fills in the name, avatar and ID.
 * In user mode it also shows the badges: pretty number, official or new-user, noble, gender and
 * level. In room mode it shows the popularity block instead. With searchType 0 the row gets an
 * action button and a container click that open a room, a profile or a room lookup; with types 4
 * and 6 container taps go to the base adapter's child-click listener. setSearchMode must run
 * before rows bind, because the flags otherwise stay false and 0.
 */
package com.dratavan.erban.ui.search;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.coorchice.library.SuperTextView;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.erban.ui.user.UserInfoActivity;
import com.dratavan.erban.ui.widget.UserAvatarWithHeadDressView;
import com.dratavan.erban.utils.InvisibleCharUtil;
import com.dratavan.xchat_android_core.home.bean.HomeRoom;
import com.dratavan.xchat_android_core.level.UserLevelVo;
import com.dratavan.xchat_android_core.noble.NobleUtil;
import com.dratavan.xchat_android_core.room.bean.SearchRoomInfo;
import com.dratavan.xchat_android_library.utils.ToastUtils;

import java.util.List;

/**
 * Rows are recycled holders, so every optional view is given an explicit visibility on each bind;
 * otherwise it would keep the state of whichever row used the holder before.
 */
public class SearchAdapter extends BaseQuickAdapter<SearchRoomInfo, SearchAdapter.SearchViewHolder> {

    /**
     * Used to format the ID string and as the launch context for room and profile screens.
     */
    private Context context;
    /**
     * True when rows are users: the nick is shown instead of the title and the user badges are
     * enabled.
     */
    private boolean searchUser;
    /**
     * 0 enables the action button and container click handling, 4 or 6 registers the container as
     * a child-click view, and any other value sets no click handling here.
     */
    private int searchType;
    /**
     * Called from the action button when a user-mode row has a room; it may be null and is checked
     * at click time.
     */
    private OnSearchClickListener clickListener;

    public SearchAdapter(Context context, List<HomeRoom> data) {
        super(R.layout.list_item_search);
        this.context = context;
    }

    public void setOnSearchClickListener(OnSearchClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    protected void convert(SearchViewHolder helper, SearchRoomInfo item) {
        bindRoomInfo(helper, item);
    }

    /**
     * Only stores the flags and does not refresh the list, so rows already bound keep their old
     * look until they bind again.
     */
    public void setSearchMode(int type, boolean isClickUser) {
        searchUser = isClickUser;
        searchType = type;
    }

    /**
     * Each section below sets its views in both the user and room branches, so nothing from a
     * previous row survives recycling.
     */
    protected void bindRoomInfo(SearchViewHolder viewHolder, SearchRoomInfo roomInfo) {
        if (searchUser) {
            // A null nick shows as an empty string; characters matching the invisible-character
            // pattern are replaced by "?" so they cannot produce a blank-looking name.
            viewHolder.nameText.setText(roomInfo.getNick() != null ? roomInfo.getNick().replaceAll(InvisibleCharUtil.getInvisiblePattern(), "?") : "");
        } else {
            viewHolder.nameText.setText(roomInfo.title);
        }
        // Falls back to the default little avatar, and clearHeadWear removes any head-dress drawn
        // for the previous row in this holder.
        viewHolder.avatarView.loadAvatarWithFallback(roomInfo.getAvatar(), R.drawable.icon_default_little_avatar);
        viewHolder.avatarView.clearHeadWear();
        // The number is inserted into the dialog_id format string rather than shown raw.
        viewHolder.erbanNoText.setText(context.getString(R.string.dialog_id, roomInfo.getErbanNo()));
        //靓号图标
        viewHolder.goodNumberIcon.setVisibility(searchUser && roomInfo.hasPrettyErbanNo ? View.VISIBLE : View.GONE);
        //官方认证以及新用户认证
        ImageView userOfficialIcon = viewHolder.officialIcon;
        // Official status wins over new-user status: a user who is both gets only the
        // icon_type_sign_2 mark.
        if (searchUser) {
            if (roomInfo.isOfficial()) {
                userOfficialIcon.setVisibility(View.VISIBLE);
                ImageLoader.loadImageRes(mContext, userOfficialIcon, R.mipmap.icon_type_sign_2);
            } else if (roomInfo.isNewUser()) {
                userOfficialIcon.setVisibility(View.VISIBLE);
                ImageLoader.loadImageRes(mContext, userOfficialIcon, R.mipmap.icon_type_sign_1);
            } else {
                userOfficialIcon.setVisibility(View.GONE);
            }
        } else {
            userOfficialIcon.setVisibility(View.GONE);
        }
        //贵族
        if (searchUser) {
            if (roomInfo.nobleUsers != null) {
                // The badge resource name comes from the noble level; an empty name skips loading
                // and hides the icon, so unknown levels show nothing.
                String resouceName = NobleUtil.getBadgeByLevel(roomInfo.nobleUsers.getLevel());
                if (!TextUtils.isEmpty(resouceName))
                    NobleUtil.loadResource(resouceName, viewHolder.nobleLevelIcon);
                viewHolder.nobleLevelIcon.setVisibility(TextUtils.isEmpty(resouceName) ? View.GONE : View.VISIBLE);
            } else
                viewHolder.nobleLevelIcon.setVisibility(View.GONE);
        } else
            viewHolder.nobleLevelIcon.setVisibility(View.GONE);

        //性别
        if (searchUser) {
            // Gender 1 shows the male icon and 2 the female icon; 0 or any other value hides the
            // icon.
            if (roomInfo.getGender() == 1) {
                viewHolder.sexIcon.setVisibility(View.VISIBLE);
                viewHolder.sexIcon.setImageResource(R.drawable.ic_male);
            } else if (roomInfo.getGender() == 2) {
                viewHolder.sexIcon.setVisibility(View.VISIBLE);
                viewHolder.sexIcon.setImageResource(R.drawable.ic_female);
            } else viewHolder.sexIcon.setVisibility(View.GONE);
        } else
            viewHolder.sexIcon.setVisibility(View.GONE);

        //用户等级
        if (searchUser) {
            UserLevelVo level = roomInfo.userLevelVo;
            // The level icon needs both a level object and a non-empty image URL; otherwise it is
            // hidden.
            if (level != null && !TextUtils.isEmpty(level.getExperUrl())) {
                viewHolder.userLevelIcon.setVisibility(View.VISIBLE);
                ImageLoader.loadImageUrl(context, level.getExperUrl(), viewHolder.userLevelIcon);
            } else {
                viewHolder.userLevelIcon.setVisibility(View.GONE);
            }
        } else {
            viewHolder.userLevelIcon.setVisibility(View.GONE);
        }

        //人气值
        if (searchUser) {
            // Popularity is shown only for rooms, formatted by NobleUtil from the room's popular
            // value.
            viewHolder.popularLayout.setVisibility(View.GONE);
        } else {
            viewHolder.popularLayout.setVisibility(View.VISIBLE);
            viewHolder.popularText.setText(NobleUtil.setNumPopularValueForSearch(roomInfo.getPopularValue()));
        }
        if (searchType == 0) {
            viewHolder.opLayout.setVisibility(View.VISIBLE);
            // Label choice: a user row with roomId > 0 gets "去找TA"; a room row with roomId > 0
            // that is valid gets "进房间". Anything else makes the button INVISIBLE, not GONE, so the
            // layout keeps its space, and its text is cleared.
            if (searchUser && roomInfo.getRoomId() > 0) { //搜索人且在房间里
                viewHolder.opButton.setVisibility(View.VISIBLE);
                viewHolder.opButton.setText("去找TA");
            } else {
                if (roomInfo.getRoomId() > 0 && roomInfo.isValid()) { //搜索房间
                    viewHolder.opButton.setVisibility(View.VISIBLE);
                    viewHolder.opButton.setText("进房间");
                } else {
                    viewHolder.opButton.setVisibility(View.INVISIBLE);
                    viewHolder.opButton.setText("");
                }
            }

            // The click checks the same conditions as the label at click time. For example, a user
            // row with roomId 5 and no clickListener falls through: it enters the room if the row
            // is valid, and otherwise opens the profile.
            viewHolder.opButton.setOnClickListener(v -> {
                if (searchUser && roomInfo.getRoomId() > 0 && clickListener != null) {
                    clickListener.onSearchClick(roomInfo.getUid());
                } else if (roomInfo.getRoomId() > 0 && roomInfo.isValid()) {
                    AVRoomActivity.start(context, roomInfo.getUid(), true,false);
                } else {
                    UserInfoActivity.Launcher.startWithSearch(context, roomInfo.getUid(), true);
                }
            });
        } else
            viewHolder.opLayout.setVisibility(View.GONE);
        // For types 4 and 6 the container tap reaches the adapter's OnItemChildClickListener with
        // the row position, rather than a listener set here.
        if (searchType == 4 || searchType == 6)
            viewHolder.addOnClickListener(R.id.container);
        else if (searchType == 0) {
            // User rows open the profile; room rows enter the room only when roomId > 0 and the
            // room is valid, and otherwise show the "房间未开启" toast.
            viewHolder.container.setOnClickListener(v -> {
                if (searchUser) {
                    UserInfoActivity.Launcher.startWithSearch(context, roomInfo.getUid(), true);
                } else {
                    if (roomInfo.getRoomId() > 0 && roomInfo.isValid()) {
                        AVRoomActivity.start(context, roomInfo.getUid(), true,false);
                    } else {
                        ToastUtils.show("房间未开启");
                    }
                }
            });
        }
    }


    /**
     * Looks up each row's views once when the holder is created, so binding does not search the
     * view tree again.
     */
    static class SearchViewHolder extends BaseViewHolder {
        TextView nameText;
        TextView erbanNoText;
        TextView roomTitleText;
        ImageView goodNumberIcon;
        ImageView officialIcon;
        RelativeLayout container;
        private UserAvatarWithHeadDressView avatarView;
        private ImageView sexIcon;
        private AppCompatImageView userLevelIcon;
        private FrameLayout opLayout;
        private SuperTextView opButton;
        private LinearLayout popularLayout;
        private TextView popularText;
        private AppCompatImageView nobleLevelIcon;


        public SearchViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.user_name);
            erbanNoText = view.findViewById(R.id.erban_no);
            roomTitleText = view.findViewById(R.id.room_title);
            container = view.findViewById(R.id.container);
            goodNumberIcon = view.findViewById(R.id.iv_good_number);
            officialIcon = view.findViewById(R.id.iv_user_official);
            avatarView = view.findViewById(R.id.noble_avatar_view);
            nobleLevelIcon = view.findViewById(R.id.iv_noble_level);
            sexIcon = view.findViewById(R.id.sex);
            userLevelIcon = view.findViewById(R.id.iv_user_level);
            opLayout = view.findViewById(R.id.fl_op_layout);
            opButton = view.findViewById(R.id.stv_op);
            popularLayout = view.findViewById(R.id.ll_search_poplar_value);
            popularText = view.findViewById(R.id.tv_search_poplar_value);
        }
    }


    /**
     * 搜索页面item点击事件回调
     */
    public interface OnSearchClickListener {
        /**
         * Receives the uid of the user whose current room should be found.
         */
        void onSearchClick(long uid);
    }


}
