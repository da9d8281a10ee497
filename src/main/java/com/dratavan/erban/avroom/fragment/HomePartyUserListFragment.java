/*
 * Shows the room's online members in a four-column grid, loaded page by page through the bound
 * presenter with pull-to-refresh and load-more. pageIndex holds the next page to ask for:
 * refreshData resets it to 1, requestPage sends it with the adapter's current list, and the
 * presenter's success or failure callback first sets it to the page it reports. A second presenter
 * callback puts a list at the head of the grid in place of any leading items of type 1. Member
 * status and removal events go back to the presenter only while the fragment is resumed, and
 * tapping an entry opens either a noble gift dialog or a user info dialog.
 */
package com.dratavan.erban.avroom.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.evveza.im.business.chatroom.entity.ChatRoomMember;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.RoomMemberMenus;
import com.dratavan.erban.avroom.adapter.OnlineUserAdapter;
import com.dratavan.erban.avroom.view.HomePartyUserListView;
import com.dratavan.erban.avroom.presenter.HomePartyUserListPresenter;
import com.dratavan.erban.avroom.widget.RoomMenuItem;
import com.dratavan.erban.base.BaseMvpFragment;
import com.dratavan.erban.ui.widget.GiftDialog;
import com.dratavan.erban.ui.widget.UserInfoDialog;
import com.dratavan.erban.ui.widget.dialog.NobleGiftDialog;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.noble.NobleUtil;
import com.dratavan.xchat_android_core.room.bean.OnlineChatMember;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_library.base.annotation.PresenterBinding;
import com.dratavan.xchat_android_library.utils.ListUtils;

import java.util.Iterator;
import java.util.List;

/**
 * <p> 在线、全部用户列表页面。 </p>
 */
@PresenterBinding(HomePartyUserListPresenter.class)
public class HomePartyUserListFragment extends BaseMvpFragment<HomePartyUserListView, HomePartyUserListPresenter>
        implements BaseQuickAdapter.OnItemClickListener, OnlineUserAdapter.OnOnlineDataListener, HomePartyUserListView {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private OnlineUserAdapter adapter;
    /**
     * Next page to request; it starts at 1, is reset by refreshData and is overwritten by every
     * presenter callback before it is advanced.
     */
    private int pageIndex = 1;
    private boolean loadPending = false;

    @Override
    public void onDestroy() {
        // The adapter is disposed before the base teardown; it is still null if initiate never
        // ran.
        if (adapter != null) {
            adapter.dispose();
        }
        super.onDestroy();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.common_refresh_recycler_view;
    }

    @Override
    public void onFindViews() {
        recyclerView = mView.findViewById(R.id.recycler_view);
        refreshLayout = mView.findViewById(R.id.refresh_layout);
    }

    @Override
    public void onSetListener() {
        // Both handlers close their indicator at once when offline, so it does not keep spinning
        // with no request sent; otherwise load-more asks for the current pageIndex and refresh
        // restarts from page 1.
        refreshLayout.setOnRefreshLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                if (!NetworkUtil.isNetAvailable(mContext)) {
                    HomePartyUserListFragment.this.refreshLayout.finishLoadmore();
                    return;
                }
                requestPage();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (!NetworkUtil.isNetAvailable(mContext)) {
                    HomePartyUserListFragment.this.refreshLayout.finishRefresh();
                    return;
                }
                refreshData();
            }
        });
    }

    @Override
    public void initiate() {
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new OnlineUserAdapter(mContext, true);
        // Each item sets its own width out of the four columns; with no data every position spans
        // the full row of 4.
        adapter.setSpanSizeLookup((gridLayoutManager, position) -> {
            List<OnlineChatMember> datas = adapter.getData();
            if (ListUtils.isListEmpty(datas)) {
                return 4;
            }
            return datas.get(position).getSpanSize();
        });

        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(this);
        adapter.setOnlineListener(this);
        // The first load starts only after the adapter and its listeners are attached, because the
        // success callback reads and writes adapter data.
        refreshData();
    }

    public void refreshData() {
        pageIndex = 1;
        requestPage();
    }

    private void requestPage() {
        // The current list goes to the presenter along with the page number; before initiate
        // creates the adapter, null is passed instead.
        getMvpPresenter().loadChatMembersByPage(pageIndex, adapter == null ? null : adapter.getData());
    }

    @Override
    public void onRequestChatMemberByPageSuccess(List<OnlineChatMember> creditmembers, int currentPage) {
        // The page the presenter reports takes precedence over the local counter. A non-empty
        // result then advances it by one, so success for page 2 leaves pageIndex at 3; an empty
        // result leaves it at the reported page, so the same page is asked for again.
        this.pageIndex = currentPage;
        if (ListUtils.isListEmpty(creditmembers)) {
            // An empty result only stops whichever indicator matches the page, and the shown list
            // stays as it is.
            if (pageIndex == 1) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadmore(0);
            }
            return;
        }
        if (pageIndex == 1) {
            List<OnlineChatMember> listData = adapter.getData();
            if (!ListUtils.isListEmpty(listData)) {
                OnlineChatMember lastChatMember = listData.get(listData.size() - 1);
                // When the current list ends with an item of type 1, page 1 is appended after the
                // existing items and that list is reused; otherwise page 1 replaces everything.
                if (lastChatMember != null && lastChatMember.getItemType() == 1) {
                    listData.addAll(creditmembers);
                    adapter.setNewData(listData);
                } else {
                    adapter.setNewData(creditmembers);
                }
            } else {
                adapter.setNewData(creditmembers);
            }
            refreshLayout.finishRefresh();
        } else {
            // Later pages also replace the whole adapter list with the received list instead of
            // appending to it.
            adapter.setNewData(creditmembers);
            refreshLayout.finishLoadmore(0);
        }
        pageIndex += 1;
    }

    @Override
    public void onRequestNobleMemberSuccess(List<OnlineChatMember> onlineMembers) {
        // Ignored when the list is empty or when it arrives before initiate has created the
        // adapter.
        if (ListUtils.isListEmpty(onlineMembers) || adapter == null) {
            return;
        }

        List<OnlineChatMember> listData = adapter.getData();
        // With fewer than 4 items shown, the received list simply replaces them.
        if (ListUtils.isListEmpty(listData) || listData.size() < 4) {
            adapter.setNewData(onlineMembers);
            return;
        }

        // Removes only the run of type-1 items at the head; the loop stops at the first null or
        // other-type item, so later entries stay. For example types [1, 1, 0, 1] become [0, 1]
        // before the new list is put in front.
        for (Iterator<OnlineChatMember> iterator = listData.iterator(); iterator.hasNext(); ) {
            OnlineChatMember member = iterator.next();
            if (member != null && member.getItemType() == 1) {
                iterator.remove();
            } else {
                break;
            }
        }

        listData.addAll(0, onlineMembers);
        adapter.setNewData(listData);
    }

    @Override
    public void onRequestChatMemberByPageFail(String errorMsg, int currentPage) {
        Logger.i("获取到数据失败,page=" + currentPage);
        // Same page bookkeeping as on success, but without advancing, so the next load asks for
        // the failed page again.
        this.pageIndex = currentPage;
        if (pageIndex == 1) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadmore(0);
        }
    }

    @Override
    public void onMemberJoined(String roomUid, List<OnlineChatMember> memberList) {

    }

    @Override
    public void onMemberLeft(String roomUid, List<OnlineChatMember> memberList) {

    }

    @Override
    public void onMemberStatusChanged(String enterRoomUid, boolean isNobleMember, List<OnlineChatMember> onlineMembers) {
        // Events arriving while the fragment is not resumed are dropped, not queued; otherwise the
        // presenter gets the current pageIndex with them.
        if (!isResumed()) {
            return;
        }
        getMvpPresenter().requestMemberDownUpMic(enterRoomUid, isNobleMember, onlineMembers, pageIndex);
    }

    @Override
    public void onMemberRemoved(String exitRoomUid, boolean isNobleMember, List<OnlineChatMember> onlineMembers) {
        if (!isResumed()) {
            return;
        }
        getMvpPresenter().requestUpdateMemberManager(exitRoomUid, onlineMembers, isNobleMember, pageIndex);
    }

    @Override
    public void onDataRefresh() {
        // Updates arriving while not resumed are dropped rather than kept for later.
        if (!isResumed()) {
            return;
        }
        // A member update refreshes from page 1 unless loadPending is true.
        if (isLoadPending()) {
            return;
        }
        refreshData();
    }

    public boolean isLoadPending() {
        return loadPending;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // With no current room info nothing opens, and only the statistics event at the end is
        // sent.
        if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
            List<OnlineChatMember> memberList = this.adapter.getData();
            if (ListUtils.isListEmpty(memberList)) {
                return;
            }

            // position indexes directly into the adapter list.
            OnlineChatMember onlineChatMember = memberList.get(position);
            ChatRoomMember chatRoomMember = onlineChatMember.chatRoomMember;
            // Entries with no chat room member and uid 0 open no user card: a user whose cached
            // login info has noble info gets a toast, an item of type 5 does nothing, and anyone
            // else gets the noble gift dialog.
            if (chatRoomMember == null && onlineChatMember.uid == 0) {
                if (UserModel.get().getCacheLoginUserInfo() != null && UserModel.get().getCacheLoginUserInfo().getNobleInfo() != null) {
                    toast(R.string.already_noble);
                    return;
                }
                if (onlineChatMember.getItemType() == 5) {
                    return;
                }
                NobleGiftDialog dialog = new NobleGiftDialog(mContext, 0, 0, null);
                dialog.show();
            } else {
                // Members hidden on entry open nothing, whether flagged through nobleUsers or
                // through the enterHide resource, which may come back as Boolean true or as the
                // String "1".
                if (onlineChatMember.nobleUsers != null && onlineChatMember.nobleUsers.isNobleEnterHide()) {
                    return;
                }
                Object obj = NobleUtil.getResource("enterHide", onlineChatMember.chatRoomMember);
                // 进入直播间隐身
                if ((obj instanceof Boolean && (boolean) obj) || (obj instanceof String && ((String) obj).equals("1"))) {
                    return;
                }

                // The uid from the member's noble userInfo is used when both it and the chat room
                // member exist; otherwise the entry's own uid is used.
                long uid;
                UserInfo userInfo = NobleUtil.getUserInfo("userInfo", onlineChatMember.chatRoomMember);

                if (chatRoomMember != null && userInfo != null) {
                    uid = userInfo.getUid();
                } else {
                    uid = onlineChatMember.uid;
                }

                List<RoomMenuItem> roomMenuItems = RoomMemberMenus.buildRoomMemberMenu(getActivity(),
                        uid, true, true, true);
                // sourceTag is a static field, so it is set right before the user dialog opens.
                GiftDialog.sourceTag = "房间";
                new UserInfoDialog(mContext, uid, roomMenuItems, true).show();
            }
        }
        // Sent on every click that did not return early above, including clicks made with no
        // current room.
        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_ROOM_ONLINE_VIP,
                "房间_在线列表_贵族专属位置");
    }

}
