/*
 * Fragment showing the half-hour room ranking: the viewer's own entry, a podium for the top three,
 * and a list for the rest. initiate sets up the list and triggers an automatic refresh, whose
 * listener calls loadRank to ask the presenter for data. The presenter reports back through
 * setMyRankInfo, setTopThreeList and setRankList, or through onLoadFail, which resets all three
 * sections. Taps on ranked entries open a user page via jumpToUser, which first notifies the close
 * listener. The two tab labels only forward an index to the tab listener, and this fragment does
 * not switch tabs itself.
 */
package com.dratavan.erban.avroom.fragment;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dratavan.erban.R;
import com.dratavan.erban.UserNavigator;
import com.dratavan.erban.avroom.adapter.RoomRankHalfHourListAdapter;
import com.dratavan.erban.avroom.presenter.RoomRankHalfHourPresenter;
import com.dratavan.erban.base.BaseMvpFragment;
import com.dratavan.erban.common.widget.CircleImageView;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.xchat_android_core.room.bean.RoomRankHalfHourMeInfo;
import com.dratavan.xchat_android_core.room.bean.RoomRankHalfHourRankInfo;
import com.dratavan.xchat_android_core.room.bean.RoomRankMultiItem;
import com.dratavan.xchat_android_library.base.annotation.PresenterBinding;

import java.util.ArrayList;
import java.util.List;

@PresenterBinding(value = RoomRankHalfHourPresenter.class)
public class RoomRankHalfHourFragment extends BaseMvpFragment<RoomRankHalfHourView, RoomRankHalfHourPresenter> implements View.OnClickListener, RoomRankHalfHourView {


    /**
     * Read from the arguments in onAttach and opened when the own-entry row is tapped. It stays 0
     * if no arguments were given.
     */
    private long roomOwnerUid;
    private RoomRankHalfHourListAdapter rankAdapter;
    /**
     * Notified before any navigation to a user page, so the container can close first.
     */
    private ContributeCloseListener listener;
    @BindView(R.id.rl_parent_container)
    NestedScrollView nestedScrollView;

    @BindView(R.id.tv_room_rank_half_hour_tab)
    TextView mHalfHourTab;
    @BindView(R.id.tv_room_rank_in_room_tab)
    TextView mInsideRoomTab;

    @BindView(R.id.rank_top1_avatar)
    CircleImageView mTop1Avatar;

    @BindView(R.id.rank_top1_name)
    TextView mTop1Name;
    @BindView(R.id.rank_top1_id)
    TextView mTop1Id;

    @BindView(R.id.rank_top2_avatar)
    CircleImageView mTop2Avatar;
    @BindView(R.id.rank_top2_name)
    TextView mTop2Name;
    @BindView(R.id.rank_top2_id)
    TextView mTop2Id;
    @BindView(R.id.rank_top2_value)
    TextView mTop2Value;


    @BindView(R.id.rank_top3_avatar)
    CircleImageView mTop3Avatar;
    @BindView(R.id.rank_top3_name)
    TextView mTop3Name;
    @BindView(R.id.rank_top3_id)
    TextView mTop3Id;
    @BindView(R.id.rank_top3_value)
    TextView mTop3Value;

    @BindView(R.id.rank_top1_avatar_df)
    ImageView mTop1AvatarDF;
    @BindView(R.id.rank_top2_avatar_df)
    ImageView mTop2AvatarDF;
    @BindView(R.id.rank_top3_avatar_df)
    ImageView mTop3AvatarDF;

    @BindView(R.id.rv_room_rank_list)
    RecyclerView mRoomRankRecycler;

    @BindView(R.id.rl_room_rank_list)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.rl_room_rank_half_hour_mine_info)
    LinearLayout mMineInfoLayout;

    @BindView(R.id.rl_room_rank_half_hour)
    RelativeLayout mTop1Layout;
    @BindView(R.id.rl_room_top2)
    RelativeLayout mTop2Layout;

    @BindView(R.id.rl_room_top3)
    RelativeLayout mTop3Layout;

    @BindView(R.id.tv_room_mine_ranking)
    TextView mMineRanking;
    @BindView(R.id.iv_mine_user_rank_number)
    ImageView ivNumber;

    @BindView(R.id.civ_avatar)
    CircleImageView mMineAvatar;
    @BindView(R.id.ll_number_one)
    LinearLayout llNumberOne;
    @BindView(R.id.tv_rank_half_one)
    TextView tvRankHalfOne;
    @BindView(R.id.tv_room_mine_title)
    TextView mMineTitle;
    @BindView(R.id.tv_room_id)
    TextView tvRoomId;
    @BindView(R.id.tv_to_last)
    TextView tvToLast;
    @BindView(R.id.ll_to_last)
    LinearLayout llToLast;
    @BindView(R.id.tv_label_to)
    TextView tvLabelTo;

    /**
     * Receives index 0 for the half-hour tab and 1 for the in-room tab.
     */
    private RankTabSelectListener tabListener;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            roomOwnerUid = getArguments().getLong("room_owner_uid");
        }
    }

    @Override
    public void onFindViews() {
        // Binds the @BindView fields against mView; every view access below depends on this
        // binding.
        ButterKnife.bind(this, mView);
    }

    @Override
    public void onSetListener() {
        mHalfHourTab.setOnClickListener(this);
        mInsideRoomTab.setOnClickListener(this);

    }

    @Override
    public void initiate() {
        rankAdapter = new RoomRankHalfHourListAdapter(mContext);
        mRoomRankRecycler.setAdapter(rankAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setSmoothScrollbarEnabled(true);
        mRoomRankRecycler.setLayoutManager(manager);
        mRoomRankRecycler.setHasFixedSize(true);
        // Nested scrolling is off so the list moves with the enclosing NestedScrollView instead of
        // scrolling on its own.
        mRoomRankRecycler.setNestedScrollingEnabled(false);
        rankAdapter.setOnItemClickListener((adapter, view, position) -> {
            RoomRankMultiItem item = (RoomRankMultiItem) rankAdapter.getItem(position);
            if (item == null) return;

            // 排名条目
            if (item.getItemType() == 2) {
                // 跳转至个人中心
                RoomRankHalfHourRankInfo rankInfo = (RoomRankHalfHourRankInfo) item.getData();
                // Type 2 marks a rank row, and other item types ignore taps. A uid of 0 is treated
                // as having no user page.
                if (rankInfo != null && rankInfo.getUid() != 0) {
                    jumpToUser(rankInfo.getUid());
                }
            }
        });
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setOnRefreshListener(refreshLayout -> loadRank());
        // Starts the refresh after 100 ms, which fires the refresh listener and so the first
        // loadRank. The list has no load-more.
        mRefreshLayout.autoRefresh(100);
        mRefreshLayout.setEnableLoadmore(false);

    }

    private void loadRank() {
        // Without network the refresh must still be finished, or the pull-to-refresh spinner stays
        // on.
        if (!NetworkUtil.isNetAvailable(mContext)) {
            showNetworkErr();
            mRefreshLayout.finishRefresh();
            return;
        }
        showLoading();
        // The spinner is stopped later by setMyRankInfo or onLoadFail, not by setTopThreeList or
        // setRankList.
        getMvpPresenter().loadRankHalfHour();
    }

    /**
     * The parameter is a user id; the close listener runs before navigation.
     */
    private void jumpToUser(long rankInfo) {
        if (listener != null) {
            listener.onClose();
        }
        UserNavigator.toUserInfo(mContext, rankInfo);
    }

    /**
     * 半小时榜的用户个人排名数据
     */
    @Override
    public void setMyRankInfo(RoomRankHalfHourMeInfo data) {
        // Finishes the refresh on both the null path and the data path.
        mRefreshLayout.finishRefresh();
        // Null hides the rank icon, rank text, number-one strip and distance row and blanks the
        // title and ID. The avatar and total are left as they were.
        if (data == null) {
            mMineRanking.setVisibility(View.GONE);
            ivNumber.setVisibility(View.GONE);
            llNumberOne.setVisibility(View.GONE);
            llToLast.setVisibility(View.GONE);
            mMineTitle.setText("");
            tvRoomId.setText("");
            return;
        }
        // The row opens the room owner's page, not a uid taken from data.
        mMineInfoLayout.setOnClickListener(v -> jumpToUser(roomOwnerUid));
        ImageLoader.loadAvatar(mContext, data.getAvatar(), mMineAvatar, true);
        mMineTitle.setText(data.getRoomTitle());
        tvRoomId.setText("ID:" + data.getErbanNo());
        tvToLast.setText(RoomRankUtils.formatCount((long) data.getTotalNum()));
        // seqNo 0 means not on the board: the text rank view shows, and the distance row appears
        // with an empty label.
        if (data.getSeqNo() == 0) {
//            没有上榜的时候
            llNumberOne.setVisibility(View.GONE);
            mMineRanking.setVisibility(View.VISIBLE);
            llToLast.setVisibility(View.VISIBLE);
            tvLabelTo.setText("");
            ivNumber.setVisibility(View.GONE);
        } else {
            boolean isNumberOne = data.getSeqNo() == 1;
            llNumberOne.setVisibility(isNumberOne ? View.VISIBLE : View.GONE);
            int seqNo = data.getSeqNo();
            //            已上榜的时候
            if (seqNo >= 2 && seqNo <= 10) {
                tvLabelTo.setText("距离上一名");
            } else if (seqNo > 10 && seqNo <= 20) {
                tvLabelTo.setText("距离上榜");
            } else if (seqNo > 20) {
                tvLabelTo.setText("");
            }
            llToLast.setVisibility(isNumberOne ? View.GONE : View.VISIBLE);
            // A non-zero drawable id means this rank has an icon, which replaces the text rank; 0
            // falls back to the text view.
            int rankIcon = RoomRankUtils.getRankIcon(seqNo);
            if (rankIcon != 0) {
                ivNumber.setVisibility(View.VISIBLE);
                mMineRanking.setVisibility(View.GONE);
                ivNumber.setImageResource(rankIcon);
            } else {
                ivNumber.setVisibility(View.GONE);
                mMineRanking.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 半小时榜前三排名用户数据
     */
    @Override
    public void setTopThreeList(List<RoomRankHalfHourRankInfo> data) {
        // Null is treated as an empty list so the clearing switch below still empties all three
        // slots.
        if (data == null) {
            data = new ArrayList<>();
        }
        // Only indexes 0 to 2 fill a slot, and further entries are ignored. A null entry returns
        // at once, so later slots and the clearing switch are skipped.
        for (int i = 0; i < data.size(); i++) {
            RoomRankHalfHourRankInfo item = data.get(i);
            if (item == null) {
                return;
            }
            if (i == 0) {
                mTop1Avatar.setVisibility(View.VISIBLE);
                ImageLoader.loadAvatar(mContext, item.getAvatar(), mTop1Avatar, true);
                mTop1Id.setText("ID:" + item.getErbanNo());
                mTop1Name.setText(item.getRoomTitle());
                mTop1AvatarDF.setImageResource(R.drawable.icon_consume_first);
                tvRankHalfOne.setVisibility(View.VISIBLE);
                // item is a fresh local on each iteration, so each slot's lambda keeps its own
                // uid.
                mTop1Layout.setOnClickListener(v -> jumpToUser(item.getUid()));
            }
            if (i == 1) {
                mTop2Avatar.setVisibility(View.VISIBLE);
                ImageLoader.loadAvatar(mContext, item.getAvatar(), mTop2Avatar, true);
                mTop2Id.setText("ID:" + item.getErbanNo());
                // Slots 2 and 3 show the total as the gap to the one above; slot 1 shows no value.
                mTop2Value.setText("距前一名 " + RoomRankUtils.formatCount((long) item.getTotalNum()));
                mTop2Name.setText(item.getRoomTitle());
                mTop2AvatarDF.setImageResource(R.drawable.icon_consume_second);
                mTop2Layout.setOnClickListener(v -> jumpToUser(item.getUid()));
            }
            if (i == 2) {
                mTop3Avatar.setVisibility(View.VISIBLE);
                ImageLoader.loadAvatar(mContext, item.getAvatar(), mTop3Avatar, true);
                mTop3Id.setText("ID:" + item.getErbanNo());
                mTop3Value.setText("距前一名 " + RoomRankUtils.formatCount((long) item.getTotalNum()));
                mTop3Name.setText(item.getRoomTitle());
                mTop3AvatarDF.setImageResource(R.drawable.icon_consume_third);
                mTop3Layout.setOnClickListener(v -> jumpToUser(item.getUid()));
            }
        }
        // There are no breaks, so cases fall through and clear every slot from the list size
        // onward. Size 0 clears all three, 1 clears slots 2 and 3, and 2 clears slot 3. A size of
        // 3 or more matches no case and clears none.
        switch (data.size()) {
            case  0:
                mTop1AvatarDF.setImageResource(R.drawable.icon_consume_first_empty);
                mTop1Avatar.setVisibility(View.GONE);
                tvRankHalfOne.setVisibility(View.GONE);
                mTop1Id.setText("");
                mTop1Name.setText("");
                mTop1Layout.setOnClickListener(null);
            case  1:
                mTop2AvatarDF.setImageResource(R.drawable.icon_consume_second_empty);
                mTop2Avatar.setVisibility(View.GONE);
                mTop2Id.setText("");
                mTop2Value.setText("");
                mTop2Name.setText("");
                mTop2Layout.setOnClickListener(null);
            case  2:
                mTop3AvatarDF.setImageResource(R.drawable.icon_consume_third_empty);
                mTop3Avatar.setVisibility(View.GONE);
                mTop3Id.setText("");
                mTop3Value.setText("");
                mTop3Name.setText("");
                mTop3Layout.setOnClickListener(null);
        }
    }

    /**
     * 半小时榜除去前三的排名用户数据
     */
    @Override
    public void setRankList(List<RoomRankMultiItem> data) {
        // Null becomes an empty list so replaceData always gets a list.
        if (data == null) {
            data = new ArrayList<>();
        }
        rankAdapter.replaceData(data);
        if (data.size() > 0) {
            mRoomRankRecycler.setVisibility(View.VISIBLE);
            // Scrolls the outer container back to the top after new rows arrive.
            nestedScrollView.scrollTo(0,0);
        } else {
            mRoomRankRecycler.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadFail() {
        mRefreshLayout.finishRefresh();
        // Passing null resets each section to what its null branch defines, so rows from an
        // earlier load do not stay in the list or podium.
        setMyRankInfo(null);
        setTopThreeList(null);
        setRankList(null);

    }

    @Override
    public void onClick(View v) {
        // Tabs are matched by fixed ids and mapped to indexes 0 and 1.
        int id = v.getId();
        if (id == R.id.tv_room_rank_half_hour_tab) {
            //                半小时榜
            onTabSelected(0);
        } else if (id == R.id.tv_room_rank_in_room_tab) {
            //                房间内榜
            onTabSelected(1);
        }
    }

    private void onTabSelected(int index) {
        if (tabListener != null) {
            tabListener.onTabSelected(index);
        }
    }

    /**
     * Close listener used by jumpToUser.
     */
    public void setListener(ContributeCloseListener listener) {
        this.listener = listener;
    }

    public void setTabListener(RankTabSelectListener tabListener) {
        this.tabListener = tabListener;
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_room_rank_half_hour;
    }
}
