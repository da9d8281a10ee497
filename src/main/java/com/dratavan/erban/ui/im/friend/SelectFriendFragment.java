/*
 * Lists the current user's friends so one can be picked, and passes the choice to the hosting
 * SelectFriendActivity as a confirmation dialog. Friend account ids come from IMFriendModel. Their
 * profiles are fetched through UserModel, keyed by uid in a LinkedHashMap, and given to the
 * adapter through showFriendMap and showFriends. The list reloads on first setup, on
 * pull-to-refresh, on a relationship event of type 2, and shortly after a login-user update event.
 */
package com.dratavan.erban.ui.im.friend;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseFragment;
import com.dratavan.erban.friend.view.SelectFriendActivity;
import com.dratavan.xchat_android_core.im.friend.IMFriendModel;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RelationShipEvent;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.user.event.LoginUserInfoUpdateEvent;
import com.dratavan.xchat_android_library.utils.ListUtils;

import io.reactivex.SingleObserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectFriendFragment extends BaseFragment {

    /**
     * Set only when the host is a SelectFriendActivity; otherwise it stays null and friend clicks
     * are ignored.
     */
    private SelectFriendActivity activity;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private FriendListAdapter adapter = null;
    /**
     * The last list given to the adapter; each load replaces it rather than changing it.
     */
    private List<UserInfo> friends;
    private boolean isSendMode;
    private int friendType = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof SelectFriendActivity) {
            this.activity = (SelectFriendActivity) activity;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy, so the update event is received across
        // view recreation for as long as the fragment exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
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
        // The whole list comes from one request, so there is nothing to page.
        refreshLayout.setEnableLoadmore(false);
        adapter = new FriendListAdapter(getActivity());
        if (getArguments() != null) {
            isSendMode = getArguments().getBoolean("isSend");
            // key_type becomes the adapter's itemType, which decides what a tap on a row does; it
            // is 0 when absent.
            int type = getArguments().getInt("key_type", 0);
            adapter.setItemType(type);
        }
        adapter.setOnFriendClickListener(new FriendListAdapter.OnFriendClickListener() {
            @Override
            public void onFriendClick(UserInfo userInfo) {
                // The uid is passed as text, together with the avatar and nickname, for the
                // confirmation dialog.
                if (activity != null && userInfo != null) {
                    activity.showSureDialog(String.valueOf(userInfo.getUid()), userInfo.getAvatar(), userInfo.getNick());
                }

            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            loadFriends();
        });

        // Reload when the friend list changes
        io.reactivex.disposables.Disposable disposable = IMNetEaseManager.get()
                .getRelationShipEventObservable()
                .subscribe(relationShipEvent -> onRelationShipEvent(relationShipEvent));
        // Kept in mCompositeDisposable so the subscription's lifetime follows that container.
        mCompositeDisposable.add(disposable);
        loadFriends();
    }

    private void onRelationShipEvent(RelationShipEvent event) {
        // Only event type 2 triggers a reload, and then only for the accounts carried by the event
        // rather than the full friend list.
        if (event.event == 2) {
            loadFriendInfo(event.accounts);
        }
    }

    private void loadFriends() {
        // The indicator stops at once; the load below finishes asynchronously and updates the list
        // later.
        refreshLayout.finishRefresh();
        loadFriendInfo(IMFriendModel.get().getMyFriendsAccounts());
    }

    private void loadFriendInfo(List<String> accounts) {
        refreshLayout.finishRefresh();
        // No accounts means no friends: an empty list replaces the shown one and no request is
        // made.
        if (ListUtils.isEmpty(accounts)) {
            if (adapter != null) {
                friends = new ArrayList<>();
                adapter.setNewData(friends);
            }
            return;
        }

        UserModel.get().loadUserInfoByUids(accounts)
                .compose(bindToLifecycle())
                .map(new io.reactivex.functions.Function<List<UserInfo>, LinkedHashMap<Long, UserInfo>>() {

                    @Override
                    public LinkedHashMap<Long, UserInfo> apply(List<UserInfo> userInfos) throws Exception {
                        return toFriendMap(userInfos);
                    }

                    private LinkedHashMap<Long, UserInfo> toFriendMap(List<UserInfo> userInfos) throws Exception {
                        // Keyed by uid in arrival order; a uid seen twice keeps its first position
                        // but takes the later profile, so profiles for 7, 9, 7 give two rows, 7
                        // then 9.
                        LinkedHashMap<Long, UserInfo> map = new LinkedHashMap<>();
                        for (UserInfo userInfo : userInfos) {
                            map.put(userInfo.getUid(), userInfo);
                        }
                        return map;
                    }
                })
                .subscribe(new SingleObserver<LinkedHashMap<Long, UserInfo>>() {

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    @Override
                    public void onSuccess(LinkedHashMap<Long, UserInfo> userInfoLinkedHashMap) {
                        showMap(userInfoLinkedHashMap);
                    }

                    private void showMap(LinkedHashMap<Long, UserInfo> userInfoLinkedHashMap) {
                        showFriendMap(userInfoLinkedHashMap);
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onError(Throwable e) {
                        refreshLayout.finishRefresh();

                        // Errors appear as a toast of the exception's message, and the list is
                        // left unchanged.
                        toast(e.getMessage());
                    }


                });
    }

    private void showFriends(List<UserInfo> friends) {
        // Null or empty input shows an empty list backed by a fresh ArrayList, so the adapter
        // never holds null.
        if (friends == null || friends.isEmpty()) {
            this.friends = new ArrayList<>();
            adapter.setNewData(this.friends);
            return;
        }
        this.friends = friends;

        hideStatus();


        adapter.setNewData(friends);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_fans_list;
    }

    /**
     * 资料更新重新加载好友列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginUserInfoUpdateEvent(LoginUserInfoUpdateEvent event) {
        // Waits 250 ms before reloading, and skips the reload if the host activity is gone or
        // finishing by then.
        recyclerView.postDelayed(() -> {
            if (getActivity() != null && !getActivity().isFinishing()) {
                loadFriendInfo(IMFriendModel.get().getMyFriendsAccounts());
            } else {
                com.orhanobut.logger.Logger.i("界面已销毁");
            }
        }, 250);
    }


    public void showFriendMap(LinkedHashMap<Long, UserInfo> userInfoLinkedHashMap) {
        hideStatus();

        // When the map is empty this falls back to the list the adapter already shows, so an empty
        // lookup leaves the current rows in place, or an empty list if there were none.
        List<UserInfo> friendList = adapter != null ? adapter.getData() : null;

        int size = userInfoLinkedHashMap.size();
        if (size > 0) {
            // Values are copied in map order, which follows the order in which the profiles
            // arrived.
            friendList = new ArrayList<>(size);
            for (Map.Entry<Long, UserInfo> entry : userInfoLinkedHashMap.entrySet()) {
                friendList.add(entry.getValue());
            }
        }

        showFriends(friendList);
    }


}
