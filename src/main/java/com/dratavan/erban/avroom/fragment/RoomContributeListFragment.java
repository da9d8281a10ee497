/*
 * Shows one room contribution ranking, for the type given in its arguments, loaded page by page
 * through the bound presenter. refreshData and loadMore both send pageIndex to loadRanking.
 * showRankData replaces the list on page 1 or appends on later pages, and advances pageIndex only
 * when rows arrive. showRankError closes the indicator and, after a failed refresh, puts pageIndex
 * back. rankings mirrors the user entries received since the last page-1 load.
 */
package com.dratavan.erban.avroom.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.adapter.RoomConsumerListAdapterTemp;
import com.dratavan.erban.avroom.view.RoomContributeListView;
import com.dratavan.erban.avroom.presenter.RoomContributeListPresenter;
import com.dratavan.erban.base.BaseMvpFragment;
import com.dratavan.xchat_android_core.room.bean.RoomContributeDataInfo;
import com.dratavan.xchat_android_core.room.bean.RoomContributeUserInfo;
import com.dratavan.xchat_android_core.room.bean.RoomRankMultiItem;
import com.dratavan.xchat_android_library.base.annotation.PresenterBinding;
import com.dratavan.xchat_android_library.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

@PresenterBinding(RoomContributeListPresenter.class)
public class RoomContributeListFragment extends BaseMvpFragment<RoomContributeListView, RoomContributeListPresenter>
        implements RoomContributeListView {
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    private RoomConsumerListAdapterTemp adapter;
    private int pageIndex = 1;
    /**
     * The page index held before the last refresh, put back if that refresh fails.
     */
    private int pageBeforeRefresh = 1;
    private String type;
    /**
     * User entries received since the last page-1 load; set to null after an empty page 1.
     */
    private List<RoomContributeUserInfo> rankings;
    private View emptyView;

    public static RoomContributeListFragment newInstance(String type) {
        RoomContributeListFragment fragment = new RoomContributeListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onInitArguments(Bundle arguments) {
        // Receives the arguments set by newInstance; type is sent with every ranking request.
        this.type = arguments.getString("type");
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
        // Load-more is switched off, so the layout does not fire the onLoadmore handler below
        // while this setting holds; that handler also refuses to load more onto an empty list.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {

            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                if (!NetworkUtil.isNetAvailable(mContext)) {
                    RoomContributeListFragment.this.refreshLayout.finishLoadmore();
                    return;
                }
                if (ListUtils.isListEmpty(adapter.getData())) {
                    RoomContributeListFragment.this.refreshLayout.finishLoadmore();
                    return;
                }
                loadMore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (!NetworkUtil.isNetAvailable(mContext)) {
                    RoomContributeListFragment.this.refreshLayout.finishRefresh();
                    return;
                }
                refreshData();
            }
        });
    }

    @Override
    public void initiate() {
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.list_item_room_consume_list_empty, null, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RoomConsumerListAdapterTemp(mContext, false);
        recyclerView.setAdapter(adapter);
        // The first load comes from this delayed automatic refresh, which runs the onRefresh
        // handler above, offline check included.
        refreshLayout.autoRefresh(100);
    }

    public void refreshData() {
        // The page reached so far is saved before restarting at 1, and showRankError puts it back.
        // Example: at pageIndex 3 a refresh sets pageBeforeRefresh to 3 and pageIndex to 1; on
        // failure pageIndex returns to 3, and on success it becomes 2.
        this.pageBeforeRefresh = pageIndex;
        this.pageIndex = 1;
        loadMore();
    }

    public void loadMore() {
        getMvpPresenter().loadRanking(pageIndex, type);
    }

    @Override
    public void showRankData(RoomContributeDataInfo datas) {
        ArrayList<RoomContributeUserInfo> rs = datas.getRankings();
        // Any successful reply clears the saved page back to 1.
        pageBeforeRefresh = 1;
        // pageIndex advances only when rows arrive. An empty later page only stops load-more, so
        // the same page is asked for next time; an empty page 1 clears rankings and shows an empty
        // list.
        if (!ListUtils.isListEmpty(rs)) {
            // Page 1 rebuilds the whole adapter list through the presenter's buildRankItems; later
            // pages add each entry at the end as an item of type 2.
            if (pageIndex == 1) {
                rankings = datas.getRankings();
                showRankings(datas);
                refreshLayout.finishRefresh();
            } else {
                rankings.addAll(rs);
                appendItems(rs);
                refreshLayout.finishLoadmore(0);
            }
            pageIndex++;
        } else if (pageIndex == 1) {
            rankings = null;
            refreshLayout.finishRefresh();
            showRankings(datas);
        } else {
            refreshLayout.finishLoadmore(0);
        }
    }

    private void showRankings(RoomContributeDataInfo data) {
        ArrayList<RoomContributeUserInfo> rankings = data.getRankings();
        // A null rankings list becomes an empty one, so buildRankItems always gets a list.
        if (rankings == null) {
            rankings = new ArrayList<>();
        }
        adapter.setNewData(getMvpPresenter().buildRankItems(rankings));
    }

    private void appendItems(List<RoomContributeUserInfo> feedItems) {
        // Entries are wrapped one by one and added through addData, after the items already shown.
        for (RoomContributeUserInfo userInfo : feedItems) {
            RoomRankMultiItem rankMultiItem = new RoomRankMultiItem();
            rankMultiItem.setData(userInfo);
            rankMultiItem.setItemType(2);
            adapter.addData(rankMultiItem);
        }
    }

    @Override
    public void showRankError(int code, String errorMsg) {
        // A failed load-more leaves pageIndex as it is, so a retry requests the same page; a failed
        // refresh puts back the page index held before it.
        if (pageIndex == 1) {
            pageIndex = pageBeforeRefresh;
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadmore(0);
        }
    }
}
