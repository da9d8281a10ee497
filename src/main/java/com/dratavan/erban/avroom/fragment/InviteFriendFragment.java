/*
 * Shows the current user's friends as a list, loading user info for the account ids held by
 * IMFriendModel and wrapping each UserInfo in a ChatHallUserItem for InviteFriendListAdapter.
 * initiate builds the list once and starts the first load. Two later triggers reload it: a
 * relationship event with code 2, and a UserInfo posted on EventBus. Each load ends in showUsers,
 * which replaces the adapter's whole data set. The Rx subscriptions are collected in
 * mCompositeDisposable.
 */
package com.dratavan.erban.avroom.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.adapter.InviteFriendListAdapter;
import com.dratavan.erban.base.BaseFragment;
import com.dratavan.erban.public_chat_hall.bean.ChatHallUserItem;
import com.dratavan.xchat_android_core.im.friend.IMFriendModel;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RelationShipEvent;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_library.utils.ListUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p> 邀请好友 </>
 */
public class InviteFriendFragment extends BaseFragment {

    /**
     * The adapter outlives the views, so a non-null adapter tells initiate that the list has
     * already been loaded.
     */
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private InviteFriendListAdapter adapter = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with the unregister in onDestroy, so onCurrentUserInfoUpdate
        // stops receiving events once the fragment is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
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
    public void onSetListener() {

    }

    @Override
    public void initiate() {
        // Pull-to-refresh is turned off, so reloads come only from events.
        refreshLayout.setEnabled(false);
        // The first call creates the adapter and loads friends. Later calls reuse the adapter and
        // its data without another request. A fresh LinearLayoutManager is made each time because
        // a layout manager can be attached to only one RecyclerView.
        if (adapter == null) {
            adapter = new InviteFriendListAdapter(getActivity());
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(adapter);
            loadFriends();
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(adapter);
        }

        Disposable disposable = IMNetEaseManager.get().getRelationShipEventObservable()
                .subscribe(this::handleRelationShipEvent);
        mCompositeDisposable.add(disposable);
    }

    private void handleRelationShipEvent(RelationShipEvent event) {
        // Only event code 2 triggers a load. It loads just the accounts carried in the event, and
        // those then replace the whole list.
        if (event.event == 2) {
            loadUserInfos(event.accounts);
        }
    }

    private void loadFriends() {
        loadUserInfos(IMFriendModel.get().getMyFriendsAccounts());
    }

    private void loadUserInfos(List<String> accounts) {
        // Null or empty accounts skip the request and clear the list.
        if (ListUtils.isListEmpty(accounts)) {
            showUsers(new ArrayList<>());
            return;
        }
        ArrayList<Long> uids = new ArrayList<>(accounts.size());
        for (String account : accounts) {
            uids.add(Long.valueOf(account));
        }
        UserModel.get().loadUserInfoByUids(accounts)
                .subscribe(new SingleObserver<List<UserInfo>>() {
                    @Override
                    public void onSuccess(List<UserInfo> userInfos) {
                        // Each returned UserInfo becomes one ChatHallUserItem, in the order the
                        // model returns them.
                        List<ChatHallUserItem> items = new ArrayList<>();
                        for (UserInfo userInfo : userInfos) {
                            ChatHallUserItem item = new ChatHallUserItem();
                            item.setUserInfo(userInfo);
                            items.add(item);
                        }
                        showUsers(items);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Adding the disposable puts the request in the same container as the
                        // relationship subscription.
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load only shows the error message, and the current list stays
                        // as it was.
                        toast(e.getMessage());
                    }
                });
    }

    private void showUsers(List<ChatHallUserItem> items) {
        // The status view is hidden only when there is at least one user. An empty result clears
        // the adapter but leaves the status display unchanged.
        if (items != null && !items.isEmpty()) {
            hideStatus();

            adapter.setNewData(items);
        } else {
            adapter.setNewData(new ArrayList<>());
        }
    }

    /**
     * Runs on the main thread. After a 250 ms delay, posted through recyclerView, the full friend
     * list is fetched again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCurrentUserInfoUpdate(UserInfo userInfo) {
        // 延迟后重新加载好友信息
        recyclerView.postDelayed(() -> loadUserInfos(IMFriendModel.get().getMyFriendsAccounts()), 250);
    }
}
