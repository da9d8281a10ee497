/*
 * Binds the half-hour rank board's views into RoomRankHalfHourFragment and releases them again.
 * The constructor runs once per inflated view and writes each field of the target straight from
 * the view tree. unbind() must run once, after which the fragment holds no view references. Any id
 * that is missing from the layout, or that has a different view class, makes the constructor throw
 * before the fragment can use the view.
 */
package com.dratavan.erban.avroom.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.dratavan.erban.R;
import com.dratavan.erban.common.widget.CircleImageView;

/**
 * Binds the half-hour rank board of RoomRankHalfHourFragment: the two tabs, the top three places,
 * the list under its refresh layout and the own-room row. The fragment sets its own click
 * listeners, so nothing is routed here.
 */
public class RoomRankHalfHourFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields are filled; it is set in the constructor and cleared by unbind, so
     * a null here means the bindings are gone.
     */
    private RoomRankHalfHourFragment target;

    /**
     * Must run on the main thread with source being the fragment's inflated root, since every
     * lookup searches that tree by id.
     */
    @UiThread
    public RoomRankHalfHourFragment_ViewBinding(RoomRankHalfHourFragment target, View source) {
        this.target = target;

        // Each lookup is required: a missing view or one of another class throws an
        // IllegalStateException naming the field, so a layout edit that drops or retypes one of
        // these ids fails here at bind time.
        target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.rl_parent_container, "field 'nestedScrollView'", NestedScrollView.class);
        target.mHalfHourTab = Utils.findRequiredViewAsType(source, R.id.tv_room_rank_half_hour_tab, "field 'mHalfHourTab'", TextView.class);
        target.mInsideRoomTab = Utils.findRequiredViewAsType(source, R.id.tv_room_rank_in_room_tab, "field 'mInsideRoomTab'", TextView.class);
        // The first place has avatar, name and id views but no value view, while the second and
        // third places below also bind a value view.
        target.mTop1Avatar = Utils.findRequiredViewAsType(source, R.id.rank_top1_avatar, "field 'mTop1Avatar'", CircleImageView.class);
        target.mTop1Name = Utils.findRequiredViewAsType(source, R.id.rank_top1_name, "field 'mTop1Name'", TextView.class);
        target.mTop1Id = Utils.findRequiredViewAsType(source, R.id.rank_top1_id, "field 'mTop1Id'", TextView.class);
        target.mTop2Avatar = Utils.findRequiredViewAsType(source, R.id.rank_top2_avatar, "field 'mTop2Avatar'", CircleImageView.class);
        target.mTop2Name = Utils.findRequiredViewAsType(source, R.id.rank_top2_name, "field 'mTop2Name'", TextView.class);
        target.mTop2Id = Utils.findRequiredViewAsType(source, R.id.rank_top2_id, "field 'mTop2Id'", TextView.class);
        target.mTop2Value = Utils.findRequiredViewAsType(source, R.id.rank_top2_value, "field 'mTop2Value'", TextView.class);
        target.mTop3Avatar = Utils.findRequiredViewAsType(source, R.id.rank_top3_avatar, "field 'mTop3Avatar'", CircleImageView.class);
        target.mTop3Name = Utils.findRequiredViewAsType(source, R.id.rank_top3_name, "field 'mTop3Name'", TextView.class);
        target.mTop3Id = Utils.findRequiredViewAsType(source, R.id.rank_top3_id, "field 'mTop3Id'", TextView.class);
        target.mTop3Value = Utils.findRequiredViewAsType(source, R.id.rank_top3_value, "field 'mTop3Value'", TextView.class);
        // One extra ImageView per top place, kept apart from the circular avatar above it.
        target.mTop1AvatarDF = Utils.findRequiredViewAsType(source, R.id.rank_top1_avatar_df, "field 'mTop1AvatarDF'", ImageView.class);
        target.mTop2AvatarDF = Utils.findRequiredViewAsType(source, R.id.rank_top2_avatar_df, "field 'mTop2AvatarDF'", ImageView.class);
        target.mTop3AvatarDF = Utils.findRequiredViewAsType(source, R.id.rank_top3_avatar_df, "field 'mTop3AvatarDF'", ImageView.class);
        // The list and the refresh layout around it come from two different ids, so the fragment
        // can reach the list and its pull-to-refresh container separately.
        target.mRoomRankRecycler = Utils.findRequiredViewAsType(source, R.id.rv_room_rank_list, "field 'mRoomRankRecycler'", RecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.rl_room_rank_list, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        // The own-room row at the bottom of the board; the ranking, avatar and label views that
        // follow fill it.
        target.mMineInfoLayout = Utils.findRequiredViewAsType(source, R.id.rl_room_rank_half_hour_mine_info, "field 'mMineInfoLayout'", LinearLayout.class);
        // The first place's container is looked up under the id rl_room_rank_half_hour, not under
        // an rl_room_top1 id like the second and third places.
        target.mTop1Layout = Utils.findRequiredViewAsType(source, R.id.rl_room_rank_half_hour, "field 'mTop1Layout'", RelativeLayout.class);
        target.mTop2Layout = Utils.findRequiredViewAsType(source, R.id.rl_room_top2, "field 'mTop2Layout'", RelativeLayout.class);
        target.mTop3Layout = Utils.findRequiredViewAsType(source, R.id.rl_room_top3, "field 'mTop3Layout'", RelativeLayout.class);
        target.mMineRanking = Utils.findRequiredViewAsType(source, R.id.tv_room_mine_ranking, "field 'mMineRanking'", TextView.class);
        target.ivNumber = Utils.findRequiredViewAsType(source, R.id.iv_mine_user_rank_number, "field 'ivNumber'", ImageView.class);
        target.mMineAvatar = Utils.findRequiredViewAsType(source, R.id.civ_avatar, "field 'mMineAvatar'", CircleImageView.class);
        // A LinearLayout and its text for the first-place case, bound apart from the general
        // ranking text mMineRanking.
        target.llNumberOne = Utils.findRequiredViewAsType(source, R.id.ll_number_one, "field 'llNumberOne'", LinearLayout.class);
        target.tvRankHalfOne = Utils.findRequiredViewAsType(source, R.id.tv_rank_half_one, "field 'tvRankHalfOne'", TextView.class);
        target.mMineTitle = Utils.findRequiredViewAsType(source, R.id.tv_room_mine_title, "field 'mMineTitle'", TextView.class);
        target.tvRoomId = Utils.findRequiredViewAsType(source, R.id.tv_room_id, "field 'tvRoomId'", TextView.class);
        // Text and container for the distance to the entry above, with tvLabelTo as its label.
        target.tvToLast = Utils.findRequiredViewAsType(source, R.id.tv_to_last, "field 'tvToLast'", TextView.class);
        target.llToLast = Utils.findRequiredViewAsType(source, R.id.ll_to_last, "field 'llToLast'", LinearLayout.class);
        target.tvLabelTo = Utils.findRequiredViewAsType(source, R.id.tv_label_to, "field 'tvLabelTo'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RoomRankHalfHourFragment target = this.target;
        // A second call fails here rather than silently nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The field is cleared before the fragment's fields, so the guard above trips on any later
        // call even while this one is still running.
        this.target = null;

        // Every field set in the constructor is set to null here, so the fragment no longer holds
        // views from a destroyed layout; a new field needs a line in both places.
        target.nestedScrollView = null;
        target.mHalfHourTab = null;
        target.mInsideRoomTab = null;
        target.mTop1Avatar = null;
        target.mTop1Name = null;
        target.mTop1Id = null;
        target.mTop2Avatar = null;
        target.mTop2Name = null;
        target.mTop2Id = null;
        target.mTop2Value = null;
        target.mTop3Avatar = null;
        target.mTop3Name = null;
        target.mTop3Id = null;
        target.mTop3Value = null;
        target.mTop1AvatarDF = null;
        target.mTop2AvatarDF = null;
        target.mTop3AvatarDF = null;
        target.mRoomRankRecycler = null;
        target.mRefreshLayout = null;
        target.mMineInfoLayout = null;
        target.mTop1Layout = null;
        target.mTop2Layout = null;
        target.mTop3Layout = null;
        target.mMineRanking = null;
        target.ivNumber = null;
        target.mMineAvatar = null;
        target.llNumberOne = null;
        target.tvRankHalfOne = null;
        target.mMineTitle = null;
        target.tvRoomId = null;
        target.tvToLast = null;
        target.llToLast = null;
        target.tvLabelTo = null;
    }
}
