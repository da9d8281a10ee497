/*
 * Shows one category's mini-world list as a paged, pull-to-refresh RecyclerView fed by
 * MiniWorldCategoryPresenter. Every request goes through loadPage with the current pageIndex:
 * pull-to-refresh, the reload button and the two EventBus events reset it to 1 first, and the
 * adapter's load-more callback asks for the next page. The presenter answers through
 * loadWorldListSuccess, loadWorldListFail, onNoMoreData or showNoData, which settle the refresh
 * spinner, the load-more footer and the status views. The category id "-1" gets its own empty view
 * and is the only category the events reload.
 */
package com.dratavan.erban.miniworld.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseMvpFragment;
import com.dratavan.erban.common.NoDataFragment;
import com.dratavan.erban.miniworld.activity.MiniWorldActivity;
import com.dratavan.erban.miniworld.activity.MiniWorldGuestPageActivity;
import com.dratavan.erban.miniworld.adapter.MiniWorldListAdapter;
import com.dratavan.erban.miniworld.listener.SimpleItemClickListener;
import com.dratavan.erban.miniworld.presenter.MiniWorldCategoryPresenter;
import com.dratavan.erban.miniworld.view.MiniWorldCategoryView;
import com.dratavan.xchat_android_core.miniworld.bean.MiniWorldInfo;
import com.dratavan.xchat_android_core.miniworld.event.MiniWorldStateChangedEvent;
import com.dratavan.xchat_android_core.miniworld.event.OpenedMyMiniWorldEvent;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_library.base.annotation.CreatePresenter;
import com.dratavan.xchat_android_library.utils.DensityUtils;
import com.dratavan.xchat_android_library.utils.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p> 小世界分类列表 </p>
 *
 */
@CreatePresenter(MiniWorldCategoryPresenter.class)
public class MiniWorldCategoryFrg extends BaseMvpFragment<MiniWorldCategoryView
        , MiniWorldCategoryPresenter> implements MiniWorldCategoryView {

    /**
     * Read from the arguments in onCreate; stays null when the fragment has no arguments.
     */
    private String categoryId;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Next page to request, starting at 1. reloadFirstPage resets it to 1 and every successful
     * load raises it by one, so once page 1 arrives, a load-more asks for page 2.
     */
    private int pageIndex = 1;
    private MiniWorldListAdapter adapter;
    /**
     * True from the first request until a load succeeds; while it is set, a failure shows the
     * reload view even if the list already holds rows.
     */
    private boolean loading;

    public static MiniWorldCategoryFrg newInstance(String categoryId) {
        MiniWorldCategoryFrg fragment = new MiniWorldCategoryFrg();
        Bundle args = new Bundle();
        args.putString("mMiniWorldCategoryId", categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            categoryId = getArguments().getString("mMiniWorldCategoryId");
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_mini_world_category;
    }

    @Override
    public void onFindViews() {
        initSwipeRefresh();
        initRecyclerView();
    }

    @Override
    public void onSetListener() {

    }

    private void initSwipeRefresh() {
        swipeRefresh = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_refresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadFirstPage();
            }
        });
    }

    private void initRecyclerView() {
        // 20dp is converted to pixels once and captured by the decoration below.
        final int padding = DensityUtils.dip2px(getContext(), 20.0F);
        RecyclerView recyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int pos = parent.getChildLayoutPosition(view);
                // Every item, the first included, gets the same top gap and no other offset.
                outRect.set(0, padding, 0, 0);
            }
        });

        adapter = new MiniWorldListAdapter(new ArrayList<MiniWorldInfo>());
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadPage();
            }
        }, recyclerView);
        // Stays off until the first success, which turns it on only when the presenter reports
        // haveMore.
        adapter.setEnableLoadMore(false);
        adapter.setOnItemClickListener(new SimpleItemClickListener() {
            @Override
            protected void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
                // The fragment's adapter is named explicitly because the parameter of the same
                // name shadows the field. A null item ends the click with no statistic logged and
                // no page opened.
                MiniWorldInfo world = MiniWorldCategoryFrg.this.adapter.getItem(position);
                if (world == null) {
                    return;
                }
                StatisticManager.Instance().onEvent(
                        StatisticsProtocol.Event.EVENT_WORLD_VIEW_WORLD_PAGE,
                        "进入小世界客态页:小世界广场");
                MiniWorldGuestPageActivity.start(mContext, String.valueOf(world.getId()));
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initiate() {
        requestFirstPage();
    }

    /**
     * Shared by pull-to-refresh, the reload button and the events. It only resets the counter and
     * asks for page 1; the list is replaced when the result arrives.
     */
    private void reloadFirstPage() {
        pageIndex = 1;
        loadPage();
    }

    private void loadPage() {
        getMvpPresenter().loadWorldList(categoryId, pageIndex);
    }

    /**
     * Used for the first load only. It also shows the loading status and sets loading, which
     * loadWorldListFail reads.
     */
    private void requestFirstPage() {
        reloadFirstPage();
        showLoading();
        loading = true;
    }

    /**
     * Stops whichever progress UI is active: the swipe spinner, or the load-more footer, which
     * switches to its failure state. The reload view appears only for a failed first load or an
     * empty list, so a failed page 3 keeps the rows already shown.
     */
    @Override
    public void loadWorldListFail() {
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        if (adapter.isLoading()) {
            adapter.loadMoreFail();
        }
        if (loading || adapter.getData().isEmpty()) {
            showReload();
        }
    }

    @Override
    public void onReloadData() {
        super.onReloadData();
        reloadFirstPage();
    }

    @Override
    public void loadWorldListSuccess(List<MiniWorldInfo> data, boolean refresh, boolean haveMore) {
        if (loading) {
            loading = false;
        }
        if (refresh) {
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
            adapter.replaceData(data);
        } else {
            adapter.loadMoreComplete();
            adapter.addData(data);
        }
        adapter.setEnableLoadMore(haveMore);
        pageIndex++;
        hideStatus();
    }

    @Override
    public void onNoMoreData() {
        adapter.setEnableLoadMore(false);
    }

    /**
     * For category "-1" the empty view is a NoDataFragment placed in status_layout. Its button
     * asks MiniWorldActivity to jump to its recommend page and shows a toast when jumpRecommend
     * returns false. Other categories use the base empty view.
     */
    @Override
    public void showNoData() {
        if (categoryId != null && categoryId.equals(String.valueOf(-1))) {
            // Returns quietly if the activity, the root view or the status container is gone, and
            // logs the last two cases.
            if (!checkActivityValid()) {
                return;
            }

            if (mView == null) {
                LogUtil.i(this, "view is null");
                return;
            }

            View statusLayout = mView.findViewById(R.id.status_layout);
            if (statusLayout == null) {
                LogUtil.i(this, "dev, had not set layout id ");
                return;
            }

            NoDataFragment fragment = NoDataFragment.newInstance(R.layout.fragment_mini_world_category_my_empty,
                    0, "还没加入世界哦  前往世界广场逛逛吧",
                    () -> {
                        FragmentActivity activity = getActivity();
                        if (activity instanceof MiniWorldActivity) {
                            if (!((MiniWorldActivity) activity).jumpRecommend()) {
                                toast("推荐页没有哟");
                            }
                        }
                    });

            // Replacing under the tag "STATUS_TAG" swaps out any status fragment already there.
            // commitAllowingStateLoss avoids an exception when this runs after the state has been
            // saved.
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(statusLayout.getId(), fragment, "STATUS_TAG")
                    .commitAllowingStateLoss();
        } else {
            super.showNoData();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration follows the view's lifetime and is paired with unregister in onDestroyView.
        // The reloads that the handlers below start therefore begin only while swipeRefresh and
        // adapter exist.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both event handlers reload page 1 only for category "-1"; other categories ignore the
     * events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMiniWorldStateChangedEvent(MiniWorldStateChangedEvent event) {
        if (String.valueOf(-1).equals(categoryId)) {
            reloadFirstPage();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenedMyMiniWorldEvent(OpenedMyMiniWorldEvent event) {
        if (String.valueOf(-1).equals(categoryId)) {
            reloadFirstPage();
        }
    }

}
