/*
 * BaseFragment drives the setup: onInitArguments reads the key type, onFindViews finds the list
 * and refresh layout, onSetListener wires the adapter and clicks, and initiate starts an auto
 * refresh whose listener loads page 1. Every load goes through loadAttentions, which remembers the
 * page it asked for and hands the answer to onAttentionsLoaded, so refresh and load more share the
 * one page field. The fragment is registered with EventBus from onCreate to onDestroy, and a
 * successful praise or a remark change reloads from page 1.
 */
package com.dratavan.erban.home.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.base.BaseFragment;
import com.dratavan.erban.friend.view.SelectFriendActivity;
import com.dratavan.erban.ui.im.avtivity.NimP2PMessageActivity;
import com.dratavan.erban.ui.relation.adapter.AttentionListAdapter;
import com.dratavan.erban.ui.user.UserInfoActivity;
import com.dratavan.xchat_android_core.praise.event.PraiseEvent;
import com.dratavan.xchat_android_core.user.AttentionModel;
import com.dratavan.xchat_android_core.user.bean.AttentionInfo;
import com.dratavan.xchat_android_core.user.event.UpdateRemarkEvent;
import com.dratavan.xchat_android_library.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我关注的人：按页（每页 20）加载，key_type 决定点击：0 打开对方主页（在房间里的可"去找TA"），
 * 5 打开私聊，4、6 交给 SelectFriendActivity 确认发送。关注变了、备注改了从第一页重载。
 */
public class FollowListFragment extends BaseFragment {
    /**
     * Besides the request size, this decides whether load more is offered: a first page shorter
     * than 20 means there is nothing after it.
     */
    private static final int PAGE_SIZE = 20;

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private AttentionListAdapter adapter;
    /**
     * The adapter's backing list; a first page clears and refills this same list rather than
     * replacing it.
     */
    private List<AttentionInfo> attentions = new ArrayList<>();
    /**
     * Set only when the host is SelectFriendActivity; in any other host, send clicks do nothing.
     */
    private SelectFriendActivity selectFriendActivity;
    /**
     * Stays 0 when no arguments were given, so item taps open the profile.
     */
    private int keyType;
    /**
     * The page most recently asked for: load more raises it before loading, refresh sets it back
     * to 1, and a failed later page winds it back.
     */
    private int page = 1;

    public static FollowListFragment newInstance(int keyType) {
        FollowListFragment fragment = new FollowListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_type", keyType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onInitArguments(@Nullable Bundle arguments) {
        if (arguments != null) {
            keyType = arguments.getInt("key_type");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof SelectFriendActivity) {
            selectFriendActivity = (SelectFriendActivity) activity;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events only reload the list while the
        // fragment exists.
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
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new AttentionListAdapter(attentions);
        // Inflated without a parent, so it gets no layout params from XML; they are set next to
        // make it fill the list.
        View emptyView = getLayoutInflater().inflate(R.layout.fragment_no_data_large_iv, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adapter.setEmptyView(emptyView);
        adapter.setMode(keyType);
        // The page is raised before the request; if the request fails, loadAttentions lowers it
        // again so the same page is asked for next time.
        adapter.setOnLoadMoreListener(() -> {
            page++;
            loadAttentions();
        }, recyclerView);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            page = 1;
            loadAttentions();
        });
        adapter.setListener(new AttentionListAdapter.AttentionActionListener() {
            @Override
            public void onItemClick(AttentionInfo item) {
                // Only type 5 opens the chat; every other type, 4 and 6 included, opens the
                // profile on an item tap.
                if (keyType == 5) {
                    NimP2PMessageActivity.start(mContext, String.valueOf(item.getUid()));
                } else {
                    UserInfoActivity.Launcher.start(mContext, item.getUid());
                }
            }

            @Override
            public void onFindClick(AttentionInfo item) {
                // A null userInRoom means the user is in no room, so the tap is ignored.
                if (item.getUserInRoom() != null) {
                    AVRoomActivity.start(mContext, item.getUserInRoom().getUid());
                }
            }

            @Override
            public void onSendClick(AttentionInfo item) {
                if (selectFriendActivity != null) {
                    selectFriendActivity.showSureDialog(String.valueOf(item.getUid()), item.getAvatar(), item.getNick());
                }
            }
        });
    }

    @Override
    public void initiate() {
        // Load more is turned off on the refresh layout because the adapter runs its own load
        // more.
        refreshLayout.setEnableLoadmore(false);
        page = 1;
        refreshLayout.autoRefresh();
    }

    private void loadAttentions() {
        // The page is captured because a refresh or another load more may change the field before
        // the answer arrives.
        final int requestedPage = page;
        AttentionModel.get().getAttentionList(requestedPage, PAGE_SIZE)
                .compose(bindToLifecycle())
                .subscribe((list, throwable) -> {
                    // Called on every answer, load more and errors included, so the refresh
                    // spinner always stops.
                    refreshLayout.finishRefresh();
                    if (throwable != null) {
                        // A failed first page is dropped without a message and the old list stays.
                        // For a later page, for example page 3, the field goes back to 2 and the
                        // next load more asks for 3 again; min keeps a refresh that already reset
                        // the field to 1.
                        if (requestedPage != 1) {
                            page = Math.min(page, requestedPage - 1);
                            adapter.loadMoreFail();
                            toast(throwable.getMessage());
                        }
                        return;
                    }
                    onAttentionsLoaded(list, requestedPage);
                });
    }

    /**
     * A first page replaces the list; a later empty page ends load more.
     */
    private void onAttentionsLoaded(List<AttentionInfo> list, int page) {
        // Here page is the requested page, not the field. A first page of 20 leaves load more on,
        // while a first page of 7 turns it off.
        if (page == 1) {
            attentions.clear();
            if (!ListUtils.isEmpty(list)) {
                attentions.addAll(list);
            }
            adapter.setNewData(attentions);
            adapter.setEnableLoadMore(attentions.size() >= PAGE_SIZE);
        } else if (ListUtils.isEmpty(list)) {
            // An empty later page ends load more until the next first page turns it back on.
            adapter.loadMoreEnd(true);
        } else {
            // The pending load more is closed first, then the new rows are appended.
            adapter.loadMoreComplete();
            adapter.addData(list);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPraise(PraiseEvent praiseEvent) {
        // Failed praise events are ignored; a successful one starts again from page 1, which also
        // resets paging.
        if (!praiseEvent.isFailed()) {
            page = 1;
            loadAttentions();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateRemarkEvent(UpdateRemarkEvent event) {
        // Every remark change reloads page 1 so the list shows the new remark.
        page = 1;
        loadAttentions();
    }
}
