/*
 * Shows the current user's IM friends as user profiles. Friend accounts come from IMFriendModel on
 * start and on pull-to-refresh, or from a relationship event, and loadFriends turns them into
 * UserInfo through UserModel before filling the adapter.
 */
package com.dratavan.erban.home.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseFragment;
import com.dratavan.erban.ui.im.friend.FriendListAdapter;
import com.dratavan.xchat_android_core.im.friend.IMFriendModel;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_library.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人：我的好友（IM 好友），点一行进私聊，点头像进主页；好友名单变了（关系事件 2）按新名单重载。
 */
public class ContactListFragment extends BaseFragment {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FriendListAdapter adapter;

    public static ContactListFragment newInstance() {
        return new ContactListFragment();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_fans_list;
    }

    @Override
    public void onFindViews() {
        refreshLayout = mView.findViewById(R.id.swipe_refresh);
        recyclerView = mView.findViewById(R.id.recycler_view);
    }

    @Override
    public void initiate() {
        // Only pull-to-refresh is used, because the whole list is loaded at once.
        refreshLayout.setEnableLoadmore(false);
        adapter = new FriendListAdapter(getActivity());
        View emptyView = getLayoutInflater().inflate(R.layout.fragment_no_data_large_iv, null);
        // Full-size layout params make the empty picture fill the list area instead of wrapping
        // its content.
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adapter.setEmptyView(emptyView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(refreshLayout -> loadFriends(IMFriendModel.get().getMyFriendsAccounts()));
        // Each event of type 2 carries the new account list and triggers a reload with it; the
        // subscription is added to the fragment's composite disposable.
        mCompositeDisposable.add(IMNetEaseManager.get().getRelationShipEventObservable()
                .subscribe(event -> {
                    if (event.event == 2) {
                        loadFriends(event.accounts);
                    }
                }));
        loadFriends(IMFriendModel.get().getMyFriendsAccounts());
    }

    private void loadFriends(List<String> accounts) {
        // No accounts means no request: the spinner stops and the list empties, which shows the
        // empty view.
        if (ListUtils.isEmpty(accounts)) {
            refreshLayout.finishRefresh();
            adapter.setNewData(new ArrayList<>());
            return;
        }
        UserModel.get().loadUserInfoByUids(accounts)
                .compose(bindToLifecycle())
                .subscribe((userInfos, throwable) -> {
                    // The spinner is stopped before the error check, so a failed load does not
                    // leave it running; on failure the old list stays and the error message is
                    // shown as a toast.
                    refreshLayout.finishRefresh();
                    if (throwable != null) {
                        toast(throwable.getMessage());
                        return;
                    }
                    adapter.setNewData(userInfos);
                });
    }
}
