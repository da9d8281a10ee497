/*
 * Shows the current user's fans in a paged, pull-to-refresh list and routes taps on a row to a
 * chat, a profile page, a follow-back request or a selection dialog. A refresh or the adapter's
 * load-more callback sets the page counter and calls loadFansList. That method asks AttentionModel
 * for 20 fans per page and hands the response, with the page captured at request time, to
 * onFansListLoaded or onFansListError. Those two write the page back, drop responses whose
 * pageType differs from the field, and either replace the list on page 1 or append on later pages.
 * Follow-back results arrive as a PraiseEvent on the main thread, and profile-related events
 * reload from page 1.
 */
package com.dratavan.erban.ui.relation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseFragment;
import com.dratavan.erban.friend.view.SelectFriendActivity;
import com.dratavan.erban.ui.relation.adapter.FansViewAdapter;
import com.dratavan.erban.ui.user.UserInfoActivity;
import com.dratavan.tutu.room_chat.activity.NimRoomP2PMessageActivity;
import com.dratavan.xchat_android_core.DemoCache;
import com.dratavan.xchat_android_core.im.friend.IMFriendModel;
import com.dratavan.xchat_android_core.praise.PraiseModel;
import com.dratavan.xchat_android_core.praise.event.PraiseEvent;
import com.dratavan.xchat_android_core.settings.bean.SysAccount;
import com.dratavan.xchat_android_core.user.AttentionModel;
import com.dratavan.xchat_android_core.user.bean.FansInfo;
import com.dratavan.xchat_android_core.user.bean.FansListInfo;
import com.dratavan.xchat_android_core.user.event.LoginUserInfoUpdateEvent;
import com.dratavan.xchat_android_core.user.event.UpdateRemarkEvent;
import com.dratavan.xchat_android_core.user.event.UpdateWearEvent;
import com.dratavan.xchat_android_library.utils.ListUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我和xx的人脉-粉丝
 */

public class FansListFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private FansViewAdapter adapter;
    /**
     * 1-based page of the latest fans request: reset to 1 on refresh and on the three update
     * events, incremented by load-more, and stepped back by one when a later page fails.
     */
    private int page = 1;
    /**
     * Each response's pageType is compared against this field, and responses that do not match are
     * dropped.
     */
    private int pageType;
    /**
     * Passed to the adapter as its mode, so it decides whether the follow button shows and what a
     * row tap does.
     */
    private int keyType;
    /**
     * Shared with the adapter by reference; a successful page-1 load replaces this field with the
     * response list before handing it to the adapter.
     */
    private List<FansInfo> fansList = new ArrayList<>();
    private Context context;
    private SelectFriendActivity selectFriendActivity;
    /**
     * Default uids for three system accounts, overwritten in the constructor when the cached
     * SysAccount supplies values; taps on rows with these uids are ignored.
     */
    private long systemMessageUid = Long.parseLong("90417410");
    private long secretaryUid = Long.parseLong("90417409");
    private long helperUid = Long.parseLong("90417408");

    public FansListFragment() {
        // Each uid is replaced only when the cached account and that particular value are
        // non-null; Long.parseLong throws NumberFormatException if a cached value is not a decimal
        // number.
        SysAccount account = DemoCache.readSysAccountInfo();
        if (account != null) {
            if (account.getSecretaryUid() != null) {
                secretaryUid = Long.parseLong(account.getSecretaryUid());
            }
            if (account.getSystemMessageUid() != null) {
                systemMessageUid = Long.parseLong(account.getSystemMessageUid());
            }
            if (account.getHelperUid() != null) {
                helperUid = Long.parseLong(account.getHelperUid());
            }
        }
    }

    /**
     * 带有点击跳转的_pageType
     */
    public static FansListFragment newInstanceWithKeyType(int pageType) {
        FansListFragment fansListFragment = new FansListFragment();
        Bundle bundle = new Bundle();
        // Stored under "key_type", the key that onInitArguments reads into keyType, the adapter
        // mode.
        bundle.putInt("key_type", pageType);
        fansListFragment.setArguments(bundle);
        return fansListFragment;
    }


    /**
     * 带有选择的_pageType
     */
    public static FansListFragment newInstanceWithPageType(int pageType) {
        FansListFragment fansListFragment = new FansListFragment();
        Bundle bundle = new Bundle();
        // Stored under "page_type", the key that onInitArguments reads into pageType.
        bundle.putInt("page_type", pageType);
        fansListFragment.setArguments(bundle);
        return fansListFragment;
    }

    @Override
    protected void onInitArguments(@Nullable Bundle savedInstanceState) {
        super.onInitArguments(savedInstanceState);
        // Both values are read only from the saved-state bundle; without one they keep their field
        // default of 0.
        if (savedInstanceState != null) {
            pageType = savedInstanceState.getInt("page_type");
            keyType = savedInstanceState.getInt("key_type");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // For any other host selectFriendActivity stays null, so onSelectClick does nothing.
        if (activity instanceof SelectFriendActivity) {
            selectFriendActivity = (SelectFriendActivity) activity;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // Registering here and unregistering in onDestroy limits event delivery to the @Subscribe
        // handlers to the time between these two calls.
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
        recyclerView = mView.findViewById(R.id.recycler_view);
        refreshLayout = mView.findViewById(R.id.swipe_refresh);
    }

    @Override
    public void onSetListener() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new FansViewAdapter(fansList);
        View emptyView = getLayoutInflater().inflate(R.layout.fragment_no_data_large_iv, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adapter.setEmptyView(emptyView);
        // keyType becomes the adapter mode, so mode 0 shows the follow button and modes 0 and 5
        // send row taps to onItemClick.
        adapter.setMode(keyType);
        adapter.setOnLoadMoreListener(() -> {
            // page is incremented before the request; if it fails, onFansListError steps it back
            // so the next load-more asks for the same page again.
            page++;
            loadFansList();
        }, recyclerView);

        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                loadFansList();
            }
        });
        adapter.setListener(new FansViewAdapter.FansActionListener() {
            @Override
            public void onItemClick(FansInfo info) {
                // system accounts have no user page
                if (systemMessageUid == info.getUid()
                        || secretaryUid == info.getUid()
                        || helperUid == info.getUid())
                    return;
                // keyType 5 opens a one-to-one chat with the fan; any other mode opens the fan's
                // profile page.
                if (keyType == 5)
                    NimRoomP2PMessageActivity.start(getActivity(), String.valueOf(info.getUid()));
                else
                    UserInfoActivity.Launcher.start(context, info.getUid());
            }

            @Override
            public void onAttentionClick(FansInfo info) {
                // only follow back fans who are not yet mutual friends
                if (!IMFriendModel.get().isMyFriend(String.valueOf(info.getUid()))) {
                    // The progress dialog stays up until onPraise dismisses it when a PraiseEvent
                    // arrives; the praise call is subscribed with no callbacks.
                    getDialogManager().showProgressDialog(context, getString(R.string.waiting_text));
                    PraiseModel.get().praise(info.getUid(), true).subscribe();
                }

            }

            @Override
            public void onSelectClick(FansInfo info) {
                if (selectFriendActivity != null)
                    selectFriendActivity.showSureDialog(String.valueOf(info.getUid()), info.getAvatar(), info.getNick());
            }
        });
    }

    private void loadFansList() {
        // Captured so the handlers receive the page this request was for even if the field changes
        // in between, for example when a refresh resets it to 1 while page 3 is still loading.
        final int requestPage = page;
        // 20 is the page size, and onFansListLoaded uses the same number to decide whether a first
        // page was also the last.
        AttentionModel.get().getFansList(requestPage, 20)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<FansListInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(FansListInfo fansListInfo) {
                        onFansList(fansListInfo);
                    }

                    public void onFansList(FansListInfo fansListInfo) {
                        // pageType is read from the field when the response arrives; page is the
                        // one captured when the request was sent.
                        onFansListLoaded(fansListInfo, pageType, requestPage);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // getMessage() may be null; for later pages this string is shown as a
                        // toast.
                        onFansListError(e.getMessage(), pageType, requestPage);
                    }
                });
    }


    @Override
    public void initiate() {
        // The refresh layout's own load-more is turned off; paging goes through the adapter's
        // load-more listener.
        refreshLayout.setEnableLoadmore(false);
        // page is reset before autoRefresh(), so any load that it starts begins from the first page.
        page = 1;
        refreshLayout.autoRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPraise(PraiseEvent praiseEvent) {
        // Closes the progress dialog opened in onAttentionClick, then toasts either the event's
        // error or the success string.
        getDialogManager().dismissDialog();
        if (praiseEvent.isFailed()) {
            toast(praiseEvent.getError());
        } else {
            toast(getString(R.string.fan_success));
        }
    }

    /**
     * Load Success
     *
     * @param page
     */
    public void onFansListLoaded(FansListInfo fansListInfo, int pageType, int page) {
        // The request's page is written back before any check, so a late response sets the counter
        // to the page that response was for.
        this.page = page;

        refreshLayout.finishRefresh();
        // The refresh spinner is stopped before this check, so it stops even for responses that
        // are then dropped.
        if (pageType != this.pageType) {
            return;
        }

        // For a null or empty result, page 1 clears the list so the adapter shows the empty view,
        // and a later page ends load-more with true passed to the adapter.
        if (fansListInfo == null || ListUtils.isEmpty(fansListInfo.getFansList())) {
            if (page == 1) {
                if (adapter != null) {
                    fansList.clear();
                    adapter.setNewData(fansList);
                }
            } else {
                adapter.loadMoreEnd(true);
            }
            return;
        }

        // Page 1 replaces the data, and fewer than 20 items means there is no next page; for
        // example 12 fans turns load-more off. Later pages finish the load-more footer and append.
        if (page == 1) {
            fansList.clear();
            fansList = fansListInfo.getFansList();
            adapter.setNewData(fansList);
            if (fansList.size() < 20) {
                adapter.setEnableLoadMore(false);
            }
        } else {
            adapter.loadMoreComplete();
            adapter.addData(fansListInfo.getFansList());
        }
    }

    public void onFansListError(String error, int pageType, int page) {
        refreshLayout.finishRefresh();
        // On a first-page error, the only effects are stopping the spinner and writing back the
        // page; no toast is shown.
        this.page = page;
        if (pageType != this.pageType) {
            return;
        }

        if (this.page != 1) {
            // Steps back one page: a failed request for page 3 leaves page at 2, so the next
            // load-more asks for 3 again; the adapter shows its load-more failure state and the
            // error is toasted.
            this.page = page - 1;
            adapter.loadMoreFail();
            toast(error);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginUserInfoUpdateEvent(LoginUserInfoUpdateEvent event) {
        // This handler and the two below each restart loading from the first page, so the list is
        // rebuilt in full.
        page = 1;
        loadFansList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateRemarkEvent(UpdateRemarkEvent event) {
        page = 1;
        loadFansList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateWearEvent(UpdateWearEvent event) {
        page = 1;
        loadFansList();
    }
}
