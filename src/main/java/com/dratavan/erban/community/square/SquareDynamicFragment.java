/*
 * Shows a pull-to-refresh, load-more list of posts in one of two modes chosen by the square_type
 * argument. Mode 0 pages through recommended posts by page number; any other value reads followed
 * users' posts, using the last post id as a cursor. Every fetch goes through loadDynamics: swipes,
 * load-more, visibility changes, reloads and EventBus events. A shared loading flag lets only one
 * request run at a time. The fragment listens to EventBus only between onCreateView and
 * onDestroyView, and pending requests are dropped when the view is destroyed.
 */
package com.dratavan.erban.community.square;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.dratavan.erban.R;
import com.dratavan.erban.UserNavigator;
import com.dratavan.erban.base.BaseFragment;
import com.dratavan.erban.common.widget.dialog.CommonDialog.DialogListener;
import com.dratavan.erban.common.widget.dialog.DialogHelper;
import com.dratavan.erban.community.share.DynamicShareHelper;
import com.dratavan.erban.community.square.adapter.SquareDynamicAdapter;
import com.dratavan.erban.community.widget.CustomLayoutManager;
import com.dratavan.erban.community.widget.NoMoreLoadMoreView;
import com.dratavan.erban.ui.widget.ActionSheetItem;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.erban.ui.widget.recyclerview.decoration.SpaceItemDecoration2;
import com.dratavan.erban.utils.LoadingGifHelper;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.auth.event.LoginSuccessEvent;
import com.dratavan.xchat_android_core.community.bean.WorldDynamicBean;
import com.dratavan.xchat_android_core.community.bean.WorldDynamicListResult;
import com.dratavan.xchat_android_core.community.dynamic.DynamicModel;
import com.dratavan.xchat_android_core.community.event.AttentionUnReadCountEvent;
import com.dratavan.xchat_android_core.community.event.DynamicPublishEvent;
import com.dratavan.xchat_android_core.community.square.SquareModel;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.event.LoadLoginUserInfoEvent;
import com.dratavan.xchat_android_core.utils.net.DontWarnObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SquareDynamicFragment extends BaseFragment {
    Unbinder unbinder;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    Activity activity;
    /**
     * Next page to request in mode 0. It starts at 1, is reset by a refresh and advances after
     * each successful response.
     */
    private int page = 1;
    private boolean loading = false;// 状态：是否正在加载数据
    private boolean noMoreData = false;

    /**
     * Cursor for mode 1. A refresh sets it to null, and after that it comes from the next-dynamic
     * id of the latest response.
     */
    private String lastDynamicId;

    private SquareDynamicAdapter adapter;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;


    private RecyclerView bannerRecyclerView;
    private View headerView;

    /**
     * 0 selects recommended posts, loaded in initiate. 1 selects followed posts, loaded when the
     * page becomes visible.
     */
    private int squareType = 0;

    /**
     * Stores the mode under square_type so that initiate can read it back. A fragment created
     * without arguments falls back to mode 0.
     */
    public static SquareDynamicFragment newInstance(int squareType){
        SquareDynamicFragment dynamicFragment = new SquareDynamicFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("square_type",squareType);
        dynamicFragment.setArguments(bundle);
        return dynamicFragment;
    }

    @Override
    public void initiate() {
        if (getArguments() != null) {
            squareType = getArguments().getInt("square_type", 0);
        }
        recyclerView.setLayoutManager(new CustomLayoutManager(mContext));
        adapter = new SquareDynamicAdapter(getActivity(),squareType);
        SpaceItemDecoration2 itemDecoration = new SpaceItemDecoration2(UIUtil.dip2px(mContext, 15f), true, true);
        itemDecoration.setEndSpace(UIUtil.dip2px(mContext, 45f));
        recyclerView.addItemDecoration(itemDecoration);


        headerView = LayoutInflater.from(mContext).inflate(R.layout.list_head_dynamic_ads, null);

        headAdsImage = (RoundedImageView) headerView.findViewById(R.id.riv_ads);
        bannerRecyclerView = (RecyclerView)headerView.findViewById(R.id.recycler_view_second_banner);
        bindAdsImage();
        NoMoreLoadMoreView noMoreLoadMoreView = new NoMoreLoadMoreView();
        noMoreLoadMoreView.setNoMoreText("没有更多新鲜事了");
        adapter.setLoadMoreView(noMoreLoadMoreView);
        // Until the first response arrives, the list area shows a full-size loading animation as
        // its empty view. Both the error branch and the no-data branch later clear this view's
        // children.
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.user_detail_fragment_loading_view, null);
        LoadingGifHelper.showLoadingGif(mContext, emptyView);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setBackgroundColor(Color.parseColor("#F8F8F8"));
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadDynamics(false);
            }
        }, recyclerView);
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            final WorldDynamicBean bean = (WorldDynamicBean) adapter.getItem(position);
            if (bean == null) return;
            // Report is offered for posts by other users. Delete is offered when the current user
            // wrote the post or owns its world, so a world owner looking at someone else's post
            // sees both entries.
            if (view.getId() == R.id.iv_more) {
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_NEW_EVENT_MORE,"新鲜事页面_更多");
                List<ActionSheetItem> actionSheetItems = new ArrayList<>();
                if (!UserModel.get().isMyseft(bean.getUid())) {
                    ActionSheetItem todayIncomeList = new ActionSheetItem("举报", () -> {
                        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_NEW_EVENT_MORE_REPORT,"新鲜事页面_更多_举报");
                        UserNavigator.goReport(getActivity(),bean.getUid(),"DYNAMIC_SQUARE");
                    });
                    todayIncomeList.setTextColor(activity.getResources().getColor(R.color.big_red));
                    actionSheetItems.add(todayIncomeList);
                }

                if (UserModel.get().isMyseft(bean.getUid()) || isOwnDynamic(bean)) {
                    // The index is looked up when delete is chosen, so it reflects the list at
                    // that moment. A post no longer in the list gives -1.
                    ActionSheetItem todayIncomeList = new ActionSheetItem("删除", () -> confirmDeleteDynamic(adapter.getData().indexOf(bean)));
                    todayIncomeList.setTextColor(activity.getResources().getColor(R.color.big_red));
                    actionSheetItems.add(todayIncomeList);
                }
                getDialogManager().showActionSheet(actionSheetItems,"取消");
            } else if (view.getId() == R.id.ll_share) {
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_WORLD_SHARE_MOMENTS,"分享动态-区分-动态广场");
                new DynamicShareHelper(getActivity()).share(bean);
            }
        });

        refreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(() -> loadDynamics(true));
        // Mode 1 skips the first load here and waits for setUserVisibleHint.
        if(squareType == 0) loadDynamics(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        loadDynamics(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads mode 1 when the page becomes visible while it holds no posts, so returning to an
        // already filled list does not fetch it again.
        if(isVisibleToUser && squareType == 1 && (adapter == null || (adapter!=null && adapter.getData().size() <= 0))){
            loadDynamics(true);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    private RoundedImageView adsImage;
    private RoundedImageView headAdsImage;
    public void bindAdsImage(){
        if(headerView == null){
            return;
        }
        adsImage = (RoundedImageView) (headerView.findViewById(R.id.riv_ads));
    }

    /**
     * Does nothing before the refresh layout exists. While a load is running it skips both the
     * spinner and the request.
     */
    public void refreshDynamics(){
        if(refreshLayout != null){
            if(loading){
                return;
            }
            refreshLayout.setRefreshing(true);
            loadDynamics(true);
        }
    }

    private View emptyView;
    /**
     * Example for mode 0: a refresh asks for page 1 and, on success, moves page to 2; the next
     * load-more asks for page 2 and appends the result. A call made while another request is
     * running returns at once, so a refresh during a load-more is dropped rather than queued.
     */
    private void loadDynamics(final boolean refresh) {
        // The unread-count reset is posted before the loading check, so it goes out even when this
        // call then returns without loading.
        if(squareType == 1){
            EventBus.getDefault().post(new AttentionUnReadCountEvent(0));
        }
        if (loading) {
            return;
        }
        if (refresh) {
            lastDynamicId = null;
            noMoreData = false;
            page = 1;
        }
        loading = true;

        Single<WorldDynamicListResult> observable;
        if (squareType == 0) {
            // Recommended posts arrive as a plain list, so only that list is set on a new result
            // object. This lets both modes share one callback.
            observable = SquareModel.get().getRecommendDynamics(page, 10).map(new Function<List<WorldDynamicBean>, WorldDynamicListResult>() {

                @Override
                public WorldDynamicListResult apply(List<WorldDynamicBean> worldDynamicBeans) throws Exception {
                    WorldDynamicListResult listResult = new WorldDynamicListResult();
                    listResult.setDynamicList(worldDynamicBeans);
                    return listResult;
                }
            });
        } else {
            observable = SquareModel.get().getFollowerDynamics(lastDynamicId, 10);
        }
        // bindUntilEvent disposes the subscription when the view is destroyed, so the callback
        // does not reach refreshLayout or the adapter after onDestroyView.
        observable.compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW)).subscribe(new DontWarnObserver<WorldDynamicListResult>() {
            @Override
            public void accept(WorldDynamicListResult result, String error) {
                super.accept(result, error);
                refreshLayout.setRefreshing(false);
                hideStatus();
                // loading is cleared on both success and error so that the next request can start.
                loading = false;
                // When a load-more fails, the footer is marked as failed. When a refresh fails,
                // the network error state is shown and the loading animation is removed.
                if (error != null) {
                    toast(error);
                    if (!refresh) {
                        adapter.loadMoreFail();
                    } else {
                        showNetworkErr();
                        if (adapter.getEmptyView() != null) {
                            ((ViewGroup)adapter.getEmptyView()).removeAllViews();
                        }
                    }
                } else {
                    // 加载成功
                    page++;
                    // The page counter has just advanced, in both modes. The mode-1 cursor is
                    // taken from the response even when its list is empty.
                    lastDynamicId = String.valueOf(result.getNextDynamicId());
                    List<WorldDynamicBean> dynamicList = result.getDynamicList();
                    // A missing list is handled the same as an empty page.
                    if (dynamicList == null) {
                        dynamicList = new ArrayList<>();
                    }
                    if (refresh) {
                        adapter.setNewData(dynamicList);
                    } else {
                        adapter.addData(dynamicList);
                    }
                    // An empty page ends paging. After a refresh it shows the no-data state, with
                    // its own hint for mode 1; after a load-more it shows the end footer. Only a
                    // non-empty load-more marks the footer complete.
                    if (dynamicList.size() > 0) {
                        if (!refresh) {
                            adapter.loadMoreComplete();
                        }
                    } else {
                        noMoreData = true;
                        // 加载完成，没有更多
                        if (refresh) {
                            String msg = "暂无动态~";
                            if (squareType == 1) {
                                msg = "暂无动态，去推荐看看吧~";
                            }
                            showNoData(R.drawable.icon_common_failure, msg);
                            if (adapter.getEmptyView() != null) {
                                ((ViewGroup)adapter.getEmptyView()).removeAllViews();
                            }
                        } else {
                            adapter.loadMoreEnd();
                        }
                    }
                }
            }
        });
    }

    private boolean isOwnDynamic(WorldDynamicBean worldDynamicBean) {
        // Compares the uid of the post's world owner with the logged-in uid. This is what lets
        // world owners delete posts written by others.
        return worldDynamicBean != null && worldDynamicBean.getWorldUid() == AuthModel.get().getCurrentUid();
    }

    /**
     * position is the index chosen from the action sheet. The item is read once here and reused
     * when the user confirms.
     */
    private void confirmDeleteDynamic(final int position) {
        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_WORLD_DELETE_MOMENTS,"删除动态-区分-动态广场");
        final WorldDynamicBean bean = (WorldDynamicBean) adapter.getItem(position);
        getDialogManager().showOkCancelDialog("删除后不可恢复，确定删除该动态吗?", new DialogListener() {
            @Override
            public void onOk() {
                // Read when delete was chosen, not when OK is pressed. A null item cancels the
                // delete.
                if (bean == null) return;
                DynamicModel.get().delete(bean.getWorldId(), bean.getDynamicId())
                        .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                        .subscribe(new DontWarnObserver<String>() {

                            @Override
                            public void accept(String s, String errro) {
                                super.accept(s, errro);
                                if (errro != null) {
                                    toast(errro);
                                } else {
                                    toast("删除成功");
                                    // The list may have been refreshed while the delete was
                                    // running. The row is removed only if the index is still in
                                    // range and still holds the deleted post; otherwise the list
                                    // is left unchanged.
                                    if (position < adapter.getData().size() && Objects.equals(bean, adapter.getItem(position))) {
                                        adapter.remove(position);
                                    }
                                }
                            }

                        });

            }

            @Override
            public void onCancel() {
                DialogHelper.onCancel(this);

            }

            @Override
            public void onDismiss() {
                DialogHelper.onDismiss(this);
            }
        });
    }

    public void scrollToTop(){
        // Posting to the view runs the scroll on a later pass of the main loop, after any pending
        // layout.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.smoothScrollToPosition(0);
            }
        });
    }

    @Override
    public void onReloadData() {
        // A reload always starts over from the first page or a null cursor.
        loadDynamics(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicPublishEvent(DynamicPublishEvent event) {
        // A new post reloads only mode 1; the recommended list is left as it is.
        if(squareType == 1){
            loadDynamics(true);
        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadLoginUserInfoEvent(LoadLoginUserInfoEvent event) {
        // Login-related events reload either mode from the start.
        loadDynamics(true);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_square_dynamic, container, false);
        unbinder = ButterKnife.bind(this, mView);
        // Pairs with the unregister in onDestroyView, so events arrive only while the views they
        // update exist.
        EventBus.getDefault().register(this);
        return mView;
    }

    @Override
    public void onDestroyView() {
        // Unregistering before unbind keeps a late event from starting a load against views that
        // are about to be cleared.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        unbinder.unbind();
        if(adapter != null) adapter.unregisterEventBus();
    }

}
