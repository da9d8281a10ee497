/*
 * Renders a contribution ranking built from RoomCtRankInfo wrappers. An item of type 1 carries a
 * list and is drawn as three fixed podium places; an item of any other type carries one
 * contributor and is drawn as a ranked row. convert picks the path by item type. bindTopThree
 * fills places 0 to 2 in list order, and bindRow fills a single row. Both paths mask hidden users
 * the same way, and both clear headwear before loading an avatar, so a reused view does not keep a
 * previous user's decoration.
 */
package com.dratavan.erban.avroom.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.fragment.RoomRankUtils;
import com.dratavan.erban.ui.widget.UserAvatarWithHeadDressView;
import com.dratavan.erban.utils.InvisibleCharUtil;
import com.dratavan.xchat_android_core.bean.RoomCtRankInfo;
import com.dratavan.xchat_android_core.room.bean.RoomContributeUserInfo;

import java.util.List;

/**
 * 麦上用户的贡献榜: type 1 is the row of the first three contributors (vacant places padded in),
 * type 0 one contributor below them. A tap on one of the first three goes to the
 * OnUserClickListener; rows are tapped through the item click listener.
 */
public class RoomCtListAdapter extends BaseMultiItemQuickAdapter<RoomCtRankInfo<RoomContributeUserInfo>, BaseViewHolder> {

    /**
     * These six arrays are parallel: index i holds the view id or drawable for podium place i+1.
     * bindTopThree reads all of them with the same i, from 0 to 2.
     */
    private static final int[] TOP_LAYOUT_IDS = {R.id.layout_room_rank_top_1, R.id.layout_room_rank_top_2,
            R.id.layout_room_rank_top_3};
    private static final int[] TOP_AVATAR_IDS = {R.id.iv_room_rank_top_1_avatar, R.id.iv_room_rank_top_2_avatar,
            R.id.iv_room_rank_top_3_avatar};
    private static final int[] TOP_NAME_IDS = {R.id.tv_label_number_one, R.id.tv_label_number_two,
            R.id.tv_label_number_three};
    private static final int[] TOP_ID_IDS = {R.id.tv_number_one_id, R.id.tv_number_two_id, R.id.tv_number_three_id};
    private static final int[] TOP_VALUE_IDS = {R.id.ranking_one_txt, R.id.ranking_two_txt, R.id.ranking_three_txt};
    private static final int[] TOP_EMPTY_AVATARS = {R.drawable.icon_consume_first_empty,
            R.drawable.icon_consume_second_empty, R.drawable.icon_consume_third_empty};

    /**
     * Stays null until set. While it is null, taps on a podium place are ignored.
     */
    private OnUserClickListener onUserClickListener;

    public RoomCtListAdapter(Context context, List<RoomCtRankInfo<RoomContributeUserInfo>> data) {
        super(data);
        this.mContext = context;
        // Type 1 items use the top-three layout and type 0 items the single-row layout, matching
        // the dispatch in convert.
        addItemType(1, R.layout.layout_room_rank_top_three);
        addItemType(0, R.layout.list_item_room_consume);
    }

    /**
     * The fragment showing the list; the adapter needs nothing of it beyond the context.
     */
    public RoomCtListAdapter(Context context, Fragment fragment, List<RoomCtRankInfo<RoomContributeUserInfo>> data) {
        this(context, data);
    }

    public void setOnUserClickListener(OnUserClickListener onUserClickListener) {
        this.onUserClickListener = onUserClickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, RoomCtRankInfo<RoomContributeUserInfo> item) {
        // Only type 1 reads getList. Every other type goes to bindRow with getData.
        if (item.getItemType() == 1) {
            bindTopThree(helper, item.getList());
        } else {
            bindRow(helper, item.getData());
        }
    }

    private void bindTopThree(BaseViewHolder helper, List<RoomContributeUserInfo> list) {
        for (int i = 0; i < 3; i++) {
            // A null list, or one shorter than three, leaves the remaining places null, and the
            // check below shows them as vacant. For example, a list of two fills places 1 and 2
            // and pads place 3.
            RoomContributeUserInfo info = list != null && i < list.size() ? list.get(i) : null;
            UserAvatarWithHeadDressView avatar = helper.getView(TOP_AVATAR_IDS[i]);
            TextView nameText = helper.getView(TOP_NAME_IDS[i]);
            TextView idText = helper.getView(TOP_ID_IDS[i]);
            TextView valueText = helper.getView(TOP_VALUE_IDS[i]);
            View layout = helper.getView(TOP_LAYOUT_IDS[i]);
            // A padded entry (no uid) is a vacant place.
            if (info == null || info.isEmptyBean() || info.getUid() == 0) {
                avatar.clearHeadWear();
                avatar.loadAvatarWithFallback("", TOP_EMPTY_AVATARS[i]);
                nameText.setText("虚位以待");
                idText.setVisibility(View.GONE);
                valueText.setVisibility(View.GONE);
                // The click listener is cleared because a reused layout may still hold the
                // previous user's handler.
                layout.setOnClickListener(null);
                continue;
            }
            avatar.clearHeadWear();
            idText.setVisibility(View.VISIBLE);
            valueText.setVisibility(View.VISIBLE);
            // The total is shown for hidden and visible users alike. Only the identity fields are
            // masked.
            valueText.setText(RoomRankUtils.formatCount(info.getTotalNum()));
            if (info.isHide()) {
                // 神秘人: the avatar, nick and digits of the ID are masked and the place can't be opened.
                avatar.setAvatarResource(R.drawable.noble_secrect);
                nameText.setText(R.string.mystery_man);
                // Every digit becomes '*', so ID 12345 shows as ID:*****. The length of the number
                // stays visible.
                idText.setText("ID:" + String.valueOf(info.getErbanNo()).replaceAll("\\d", "*"));
                layout.setOnClickListener(null);
            } else {
                avatar.loadAvatarWithFallback(info.getAvatar(), R.drawable.default_user_head);
                nameText.setText(InvisibleCharUtil.replaceInvisible(info.getNick()));
                idText.setText(mContext.getString(R.string.dialog_id, info.getErbanNo()));
                // The uid is copied into a final local so the lambda keeps the value bound now.
                final long uid = info.getUid();
                layout.setOnClickListener(v -> {
                    if (onUserClickListener != null) {
                        onUserClickListener.onUserClick(uid);
                    }
                });
            }
        }
    }

    private void bindRow(BaseViewHolder helper, RoomContributeUserInfo info) {
        // A row without data returns early and keeps whatever its reused views last showed.
        if (info == null) {
            return;
        }
        UserAvatarWithHeadDressView avatar = helper.getView(R.id.avatar_view);
        avatar.clearHeadWear();
        // With this library's setGone, false hides the view, so those four views are gone in every
        // row. The pretty-number badge shows only for a user who is not hidden and has a pretty
        // ID.
        helper.setText(R.id.auction_number_text, String.valueOf(info.getRanking()))
                .setText(R.id.coin_text, RoomRankUtils.formatCount(info.getTotalNum()))
                .setGone(R.id.rank_hint, false)
                .setGone(R.id.iv_noble_level, false)
                .setGone(R.id.iv_user_level, false)
                .setGone(R.id.iv_room_rank_new, false)
                .setGone(R.id.iv_room_rank_good, !info.isHide() && info.isHasPrettyErbanNo());
        // Hidden users get the same avatar, name and digit mask as on the podium.
        if (info.isHide()) {
            avatar.setAvatarResource(R.drawable.noble_secrect);
            helper.setText(R.id.tv_nick, mContext.getString(R.string.mystery_man))
                    .setText(R.id.tv_erban_id, "ID:" + String.valueOf(info.getErbanNo()).replaceAll("\\d", "*"));
        } else {
            avatar.loadAvatarWithFallback(info.getAvatar(), R.drawable.default_user_head);
            helper.setText(R.id.tv_nick, InvisibleCharUtil.replaceInvisible(info.getNick()))
                    .setText(R.id.tv_erban_id, "ID:" + info.getErbanNo());
        }
    }

    /**
     * A tap on one of the first three contributors.
     */
    public interface OnUserClickListener {
        void onUserClick(long uid);
    }
}
