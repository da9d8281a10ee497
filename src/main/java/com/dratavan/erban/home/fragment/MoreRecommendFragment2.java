/*
 * Shows one paged room list for a tab id taken from the fragment arguments, in a two-column grid
 * with pull-to-refresh and load-more. A refresh sets pageIndex to 1 and a load-more advances it,
 * and both go through requestData, which picks a presenter call by tab id and asks for 20 items
 * per page. The presenter answers through onSuccess, onFail and onComplete: results replace or
 * extend the items, a failed load-more steps pageIndex back, and onComplete ends both spinners.
 * initiate must run setupRefresh and setupRecyclerView before autoRefresh so the first refresh has
 * a listener and an adapter.
 */
package com.dratavan.erban.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseMvpFragment;
import com.dratavan.erban.home.adapter.HomeFragmentAdapter;
import com.dratavan.erban.home.presenter.MoreRecommendPresenter;
import com.dratavan.erban.home.view.MoreRecommendView;
import com.dratavan.xchat_android_core.family.bean.HomeBannerInfo;
import com.dratavan.xchat_android_core.home.bean.BannerInfo;
import com.dratavan.xchat_android_core.home.bean.HomeItem;
import com.dratavan.xchat_android_library.base.annotation.CreatePresenter;

import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@CreatePresenter(MoreRecommendPresenter.class)
public class MoreRecommendFragment2 extends BaseMvpFragment<MoreRecommendView, MoreRecommendPresenter>
        implements MoreRecommendView{

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    /**
     * Holds the latest request so that starting a new one can dispose the previous one.
     */
    private Disposable requestDisposable;
    private HomeFragmentAdapter adapter;
    /**
     * True only while this scroll listener has paused Glide, so it resumes only requests it paused
     * itself.
     */
    private boolean glidePaused;
    /**
     * The page index starts at 1. For example, at page 3 a load-more asks for page 4; if that
     * fails, onFail steps back to 3, so the next load-more asks for page 4 again.
     */
    private int pageIndex = 1;

    private List<HomeItem> items = new ArrayList<>();
    private String tabId;
    private List<BannerInfo> banners = new ArrayList<>();

    public static MoreRecommendFragment2 newInstance(int tabId, List<BannerInfo> banners) {
        final Bundle bundle = new Bundle();
        bundle.putString("tabId", String.valueOf(tabId));
        // The cast requires a serializable List such as ArrayList; any other List implementation
        // throws a ClassCastException here.
        bundle.putSerializable("banner", (Serializable) banners);
        final MoreRecommendFragment2 fragment = new MoreRecommendFragment2();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            tabId = getArguments().getString("tabId");
            // only tab "99" carries banners
            if(tabId != null && tabId.equals("99")) {
                // Other tabs keep the empty list assigned at the field's declaration.
                banners = (List<BannerInfo>) getArguments().getSerializable("banner");
            }
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_home_other_tab;
    }

    @Override
    public void onFindViews() {
        recyclerView = mView.findViewById(R.id.recycler_view);
        refreshLayout = mView.findViewById(R.id.smart_refresh_layout);
    }

    @Override
    public void onSetListener() {

    }

    private void setupRefresh() {
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                loadMore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                reload();
            }
        });
    }

    private void reload() {
        pageIndex = 1;
        requestData(true);
    }

    private void loadMore() {
        pageIndex += 1;
        requestData(false);
    }

    private void requestData(boolean isRefresh) {
        if (tabId != null) {
            // Disposing any request still running keeps a late answer from an older load, such as
            // a load-more overtaken by a refresh, from landing after the newer one.
            if(requestDisposable != null) {
                if(!requestDisposable.isDisposed()) {
                    requestDisposable.dispose();
                }
            }
            // Tab ids 143, 144 and 99 each get their own presenter call; any other id goes to
            // loadTabRooms with the id itself. Each call asks for 20 items, the same page size
            // that showData checks.
            if(tabId.equals("143")) {
                requestDisposable = getMvpPresenter().loadAttentionRooms(isRefresh, pageIndex, 20);
            } else if(tabId.equals("144")) {
                requestDisposable = getMvpPresenter().loadPersonRooms(isRefresh, pageIndex, 20);
            } else if(tabId.equals("99")) {
                requestDisposable = getMvpPresenter().loadHotRooms(isRefresh, pageIndex, 20);
            } else {
                requestDisposable = getMvpPresenter().loadTabRooms(isRefresh, tabId, pageIndex, 20);
            }
            if(mCompositeDisposable != null && requestDisposable != null) {
                mCompositeDisposable.add(requestDisposable);
            }

        }
    }

    private void showData(List<HomeItem> newItems, boolean isRefresh) {
        // A refresh replaces the list and turns load-more back on. A load-more appends to the
        // list, and a short page ends paging: for example, 12 new items is under 20, so load-more
        // is disabled, while exactly 20 keeps it open.
        if(isRefresh) {
            items.clear();
            items.addAll(newItems);
            adapter.setNewData(items);
            refreshLayout.setEnableLoadmore(true);
        } else {
            items.addAll(newItems);
            adapter.notifyDataSetChanged();
            if(newItems.size() < 20) {
                refreshLayout.setEnableLoadmore(false);
            } else {
                refreshLayout.resetNoMoreData();
            }
        }
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(null);
        adapter = new HomeFragmentAdapter(getActivity(), items);
        // Two columns per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // pause image loading while scrolling, resume once the list is idle
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    glidePaused = true;
                    // The Activity checks are needed because Glide.with throws on a destroyed
                    // Activity.
                    if (getActivity() != null && !getActivity().isDestroyed()) {
                        Glide.with(getActivity()).pauseRequests();
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Resumes only if this listener paused Glide, so reaching idle without a drag
                    // does not resume requests paused elsewhere.
                    if (glidePaused && getActivity() != null && !getActivity().isDestroyed()) {
                        Glide.with(getActivity()).resumeRequests();
                    }
                    glidePaused = false;
                }
            }
        });
        View view = getLayoutInflater().inflate(R.layout.fragment_no_data_large_iv, null);
        adapter.setEmptyView(view);
    }

    @Override
    public void initiate() {
        setupRefresh();
        setupRecyclerView();
        // autoRefresh fires the onRefresh listener, which loads page 1 through reload.
        refreshLayout.autoRefresh();
    }
    @Override
    public void onSuccess(List<HomeItem> result, boolean isRefresh) {
        showData(result, isRefresh);
    }

    @Override
    public void onFail(List<HomeItem> newItems, boolean isRefresh) {
        // Only a load-more moved the index forward; a refresh is already at 1.
        if (!isRefresh) {
            pageIndex -= 1;
        }
    }

    @Override
    public void initSuccess(HomeBannerInfo homeBannerInfo) {
    }

    @Override
    public void onComplete() {
        // Both spinners are finished because onComplete is not told which kind of load ended.
        refreshLayout.finishLoadmore();
        refreshLayout.finishRefresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
