/*
 * Shows a paged list of community notices in a pull-to-refresh RecyclerView, and opens a post's
 * detail or a user's profile when parts of a row are tapped. Pull-to-refresh and the adapter's
 * load-more callback both hand off to the presenter, which reports back through getMsgListSuccess
 * or getMsgListFail. Those callbacks read the presenter's current page to decide whether to
 * replace or append rows and which loading indicator to stop. A successful first-page load also
 * zeroes the cached unread count and broadcasts that on the event bus. ButterKnife binds the two
 * views in onCreate and unbinds them in onDestroy.
 */
package com.dratavan.erban.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.StatusBarUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseMvpActivity;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.erban.community.dynamic.view.DynamicDetailActivity;
import com.dratavan.erban.home.adapter.CommunityNoticeAdapter1;
import com.dratavan.erban.home.presenter.CommunityNoticePresenter;
import com.dratavan.erban.home.view.CommunityNoticeView;
import com.dratavan.erban.ui.user.UserInfoActivity;
import com.dratavan.xchat_android_core.DemoCache;
import com.dratavan.xchat_android_core.community.bean.CommunityNoticeInfo;
import com.dratavan.xchat_android_core.community.event.UnReadCountEvent;
import com.dratavan.xchat_android_library.base.annotation.CreatePresenter;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

@CreatePresenter(CommunityNoticePresenter.class)
public class CommunityNoticeAct extends BaseMvpActivity<CommunityNoticeView, CommunityNoticePresenter> implements CommunityNoticeView {

    @BindView(R.id.swipe_refresh)
    SmartRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Returned by ButterKnife in onCreate and released in onDestroy, after which the bound view
     * fields are null.
     */
    private Unbinder unbinder;
    private CommunityNoticeAdapter1 adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CommunityNoticeAct.class));
    }

    @Override
    public void initTitleBar(String title) {
        super.initTitleBar(title);
        // The bar and its divider get the same light grey, so the divider blends into the bar.
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setCommonBackgroundColor(getResources().getColor(R.color.color_F8F8F8));
        titleBar.setDividerColor(getResources().getColor(R.color.color_F8F8F8));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_community_notice);
        // Must run right after setContentView so the bound fields exist before the adapter and
        // refresh layout are configured below.
        unbinder = ButterKnife.bind(this);
        initTitleBar(getString(R.string.interaction_msg));
        adapter = new CommunityNoticeAdapter1();
        //加载更多
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Fires when the list is scrolled near its end; the next page arrives through
                // getMsgListSuccess, which appends it.
                getMvpPresenter().loadMoreData();
            }
        }, recyclerView);
        // Inflated with no parent, so explicit match-parent params are set to make the empty view
        // fill the list area.
        View emptyView = getLayoutInflater().inflate(R.layout.layout_notice_empty_view, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(layoutParams);
        adapter.setEmptyView(emptyView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                List<CommunityNoticeInfo> data = adapter.getData();
                // Guards against a position that no longer matches the data, for example after a
                // refresh has replaced the rows.
                if (data.size() > 0 && position < data.size()) {
                    CommunityNoticeInfo noticeInfo = data.get(position);
                    if (noticeInfo != null) {
                        switch (view.getId()) {
                            case R.id.cl_community_notice_list: {
                                // A tap on the row body opens the post the notice refers to,
                                // identified by its dynamic and world ids.
                                DynamicDetailActivity.start(CommunityNoticeAct.this, noticeInfo.getDynamicId(), noticeInfo.getWorldId(), 4);
                                break;
                            }
                            case R.id.rriv_right_content: {
                                // A tap on the right-hand image opens the profile for the notice's
                                // uid.
                                UserInfoActivity.Launcher.start(context, noticeInfo.getUid());
                                break;
                            }

                        }

                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The refresh layout handles only pull-to-refresh; paging is left to the adapter's
        // load-more listener.
        swipeRefreshLayout.setEnableLoadmore(false);
        // Starts the first load as soon as the screen opens.
        swipeRefreshLayout.autoRefresh();
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getMvpPresenter().refreshData();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) unbinder.unbind();
    }


    @Override
    public void getMsgListSuccess(List<CommunityNoticeInfo> list) {
        this.hideStatus();
        // The presenter's page number decides the branch: page 1 means a refresh, and anything
        // above 1 means a load-more. For example, on page 2 the refresh spinner is left alone,
        // loadMoreComplete is called and the rows are appended.
        int currPage = getMvpPresenter().getCurrentPage();
        if (currPage == 1 && swipeRefreshLayout != null) {
            // A fresh first page counts as the notices having been seen, so the stored unread
            // count is zeroed and listeners are told through UnReadCountEvent.
            DemoCache.saveUnReadNum(0);
            EventBus.getDefault().post(new UnReadCountEvent(0, null));
            swipeRefreshLayout.finishRefresh();
        } else {
            if (currPage > 1 && adapter != null) {
                adapter.loadMoreComplete();
            }
        }
        if (adapter != null) {
            // Page 1 replaces the whole list, so stale rows from an earlier refresh are dropped.
            if (getMvpPresenter().getCurrentPage() > 1) {
                adapter.addData(list);
            } else {
                adapter.setNewData(list);
            }
        }
    }

    @Override
    public void getMsgListFail(String msg) {
        // The refresh spinner is stopped on every failure, whichever page was being loaded.
        swipeRefreshLayout.finishRefresh();
        if (!TextUtils.isEmpty(msg)) {
            // The fixed no-data message means the last page was reached, so load-more is ended
            // rather than marked failed. An empty or null message only stops the spinner.
            if (msg.equals("无数据")) {
                if (adapter != null) {
                    adapter.loadMoreEnd();
                }
            } else {

                if (adapter != null) {
                    adapter.loadMoreFail();
                }
            }
        }
    }


    @Override
    public View.OnClickListener getLoadListener() {
        // Retry action: it shows the loading state and starts over with a refresh.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                getMvpPresenter().refreshData();
            }
        };
    }

    /**
     * 清除成功
     */
    public void clearSuccess() {
        swipeRefreshLayout.finishRefresh();
        if (adapter != null) {
            // Null data empties the list so the empty view shows, and loadMoreEnd stops further
            // paging.
            adapter.setNewData(null);
            adapter.loadMoreEnd();
        }
    }

    /**
     * 清除失败
     */
    public void clearFail(String msg) {
        toast(msg);
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        // Makes the status bar transparent and puts it in light mode to match the light grey title
        // bar.
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
    }

    @Override
    protected boolean needSteepStateBar() {
        return true;
    }
}
