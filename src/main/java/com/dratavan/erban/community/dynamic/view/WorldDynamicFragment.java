/*
 * Shows the paged post list of one mini world in a pull-to-refresh RecyclerView and keeps it in
 * step with actions taken on other screens. initiate reads the world id, wires the adapter, scroll
 * paging, item menus and refresh, runs the first load and then registers on EventBus. loadDynamics
 * is the single loader, and it shares three pieces of state with the scroll listener: the loading
 * flag, nextCursor and noMoreData. Deletes go through a confirm dialog. Events from the detail
 * screen and from publishing patch or reload the list. Requests are dropped at DESTROY_VIEW, when
 * the bus registration also ends.
 */
package com.dratavan.erban.community.dynamic.view;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trello.rxlifecycle2.android.FragmentEvent;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseMvpFragment;
import com.dratavan.erban.common.widget.dialog.CommonDialog;
import com.dratavan.erban.common.widget.dialog.DialogHelper;
import com.dratavan.erban.community.dynamic.adapter.WorldDynamicAdapter;
import com.dratavan.erban.community.dynamic.presenter.WorldDynamicPresenter;
import com.dratavan.erban.community.share.DynamicShareHelper;
import com.dratavan.erban.miniworld.activity.MiniWorldGuestPageActivity;
import com.dratavan.erban.UserNavigator;
import com.dratavan.erban.ui.widget.ActionSheetItem;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.community.bean.WorldDynamicBean;
import com.dratavan.xchat_android_core.community.bean.WorldDynamicListResult;
import com.dratavan.xchat_android_core.community.dynamic.DynamicModel;
import com.dratavan.xchat_android_core.community.event.DynamicDetailFinishEvent;
import com.dratavan.xchat_android_core.community.event.DynamicPublishEvent;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.utils.net.DontWarnObserver;
import com.dratavan.xchat_android_library.base.annotation.PresenterBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@PresenterBinding(value = WorldDynamicPresenter.class)
public class WorldDynamicFragment extends BaseMvpFragment<DynamicView, WorldDynamicPresenter> implements DynamicView {

    private WorldDynamicAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private boolean loading;  // 是否正在加载
    private boolean noMoreData; //是否没有更多数据了
    /**
     * Paging cursor sent with each request; null asks for the first page, and each successful
     * response replaces it with the next id the server reports.
     */
    private String nextCursor;
    private View footerView;
    /**
     * World whose posts are listed; stays 0 when the fragment is created without arguments.
     */
    private long worldId = 0;

    public static WorldDynamicFragment newInstance(long worldId) {
        Bundle args = new Bundle();
        WorldDynamicFragment fragment = new WorldDynamicFragment();
        // Stored under the "worldId" key that initiate reads back.
        args.putLong("worldId", worldId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_world_dynamic;
    }

    @Override
    public void onFindViews() {

    }

    @Override
    public void onSetListener() {

    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made at the end of initiate, so the event handlers stop once the
        // view is torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void initiate() {

        if (getArguments() != null) {
            worldId = getArguments().getLong("worldId");
        }
        recyclerView = mView.findViewById(R.id.rv_dynamic);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new WorldDynamicAdapter(getActivity(), worldId);
        // Inflated without a parent; showFooterView and hideFooterView later resize it rather than
        // removing it from the adapter.
        footerView = LayoutInflater.from(mContext).inflate(R.layout.dy_footer_loadmore, null);
        adapter.addFooterView(footerView);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging is checked only when scrolling stops, and never while a request is
                // pending or after an empty page has marked the end.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return;
                if (loading || noMoreData) return;

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int last = linearLayoutManager.findLastVisibleItemPosition();
                // getItemCount includes the footer, so with 10 posts plus the footer (11 items)
                // the next page is requested once index 9, the last post, is visible.
                if (last >= adapter.getItemCount() - 2) {
                    loadDynamics(false);
                }
            }
        });

        // Handles the more button and the share area of a post; any other child click does
        // nothing.
        adapter.setOnItemChildClickListener((adapter, view1, position) -> {
            WorldDynamicBean bean = (WorldDynamicBean) adapter.getItem(position);
            if (bean == null) return;
            if (view1.getId() == R.id.iv_more) {
                List<ActionSheetItem> actions = new ArrayList<>();
                // Report is offered only for posts by other users.
                if (!UserModel.get().isMyseft(bean.getUid())) {
                    actions.add(new ActionSheetItem("举报",
                            () -> {
                                StatisticManager.Instance()
                                        .onEvent(StatisticsProtocol.Event.EVENT_WORLD_REPORT_MOMENTS, "举报动态-区分-小世界客态页");
                                UserNavigator.openReport(getActivity(), bean.getUid(), "WORLDDYNAMIC");
                            }));
                }
                // Delete is offered to the post's author and to the owner of the hosting guest
                // page. The position is looked up when the action is chosen, not when the sheet
                // opens.
                if (UserModel.get().isMyseft(bean.getUid()) || isGuestPageOwner()) {
                    actions.add(new ActionSheetItem("删除",
                            () -> confirmDelete(adapter.getData().indexOf(bean))));
                }
                getDialogManager().showActionSheet(actions, "取消");
            } else if (view1.getId() == R.id.ll_share) {
                //分享动态
                StatisticManager.Instance()
                        .onEvent(StatisticsProtocol.Event.EVENT_WORLD_SHARE_MOMENTS, "分享动态-区分-小世界客态页");
                new DynamicShareHelper(getActivity()).shareDynamic(bean, worldId);
            }

        });

        refreshLayout = mView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(() -> loadDynamics(true));

        // The first load starts before event registration, and both run after the views and
        // adapter above exist, since the load callback and the handlers use them.
        loadDynamics(true);
        EventBus.getDefault().register(this);
    }

    private void showFooterView() {
        ViewGroup.LayoutParams layoutParams = footerView.getLayoutParams();
        layoutParams.height = UIUtil.dip2px(mContext, 60.0);
        footerView.setLayoutParams(layoutParams);
    }

    private void hideFooterView() {
        ViewGroup.LayoutParams layoutParams = footerView.getLayoutParams();
        layoutParams.height = 0;
        footerView.setLayoutParams(layoutParams);
    }

    /**
     * Requests one page. A refresh resets the cursor and end flag and replaces the list; otherwise
     * the page is appended after the current cursor. A call made while another is pending is
     * ignored, including a pull-to-refresh or a publish event that arrives mid-load.
     */
    private void loadDynamics(boolean refresh) {
        if (loading) return;
        if (refresh) {
            nextCursor = null;
            noMoreData = false;
        }
        loading = true;
        // The subscription is dropped at DESTROY_VIEW, so the callback does not run against a
        // torn-down view.
        DynamicModel.get().getDynamicList(worldId, nextCursor)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new DontWarnObserver<WorldDynamicListResult>() {
                    @Override
                    public void accept(WorldDynamicListResult worldDynamicListResult, String t) {
                        super.accept(worldDynamicListResult, t);
                        refreshLayout.setRefreshing(false);
                        hideStatus();
                        // loading is cleared before the result is handled, so the follow-up load
                        // at the end of this callback passes the guard.
                        loading = false;
                        // A non-null t is an error message. The footer is hidden and the text
                        // shown, while the cursor and list stay unchanged, so the next scroll
                        // retries the same page.
                        if (t != null) {
                            hideFooterView();
                            toast(t);
                            return;
                        }
                        List<WorldDynamicBean> list = worldDynamicListResult.getDynamicList();
                        nextCursor = String.valueOf(worldDynamicListResult.getNextDynamicId());
                        // A missing list is treated like an empty page, which ends paging.
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        if (refresh) {
                            adapter.setNewData(list);
                        } else {
                            adapter.addData(list);
                        }
                        // A non-empty page shows the footer. An empty page ends paging, and on a
                        // refresh it also means the world has no posts, so the empty state is
                        // shown.
                        if (list.size() > 0) {
                            showFooterView();
                        } else {
                            noMoreData = true;
                            hideFooterView();
                            if (refresh) {
                                showNoData(R.drawable.icon_dy_dynamic_empty, getString(R.string.dy_world_dynamic_list_empty_tips));
                            }
                        }
                        // 列表太短时继续加载下一页
                        if (list.size() > 0 && adapter.getItemCount() <= 3 * 2) {
                            // With 4 posts plus the footer the count is 5, which is at most 6, so
                            // another page is fetched at once. This repeats until the list holds
                            // more than 6 items or a page comes back empty.
                            loadDynamics(false);
                        }
                    }
                });
    }


    /*删除动态**/
    private void confirmDelete(int position) {
        // The event is logged as soon as the action is picked, before the user confirms.
        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_WORLD_DELETE_MOMENTS, "删除动态-区分-小世界客态页");
        // The post is read at the given position now, and the dialog callback uses this captured
        // bean.
        WorldDynamicBean target = adapter.getItem(position);
        getDialogManager().showOkCancelDialog("删除后不可恢复，确定删除该动态吗?", new CommonDialog.DialogListener() {
            @Override
            public void onOk() {
                // The bean was captured when the dialog opened, so later list changes do not
                // affect which post is deleted.
                WorldDynamicBean bean = target;
                if (bean == null) return;
                DynamicModel.get().delete(worldId, bean.getDynamicId())
                        .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                        .subscribe(new DontWarnObserver<String>() {
                            @Override
                            public void accept(String s, String t) {
                                super.accept(s, t);
                                if (t != null) {
                                    toast(t);
                                } else {
                                    toast("删除成功");
                                    // On success the row is removed only if an equal post still
                                    // sits at the original position. If the list was refreshed or
                                    // shifted meanwhile, the list is left unchanged.
                                    if (position < adapter.getData().size()) {
                                        if (Objects.equals(bean, adapter.getItem(position))) {
                                            adapter.remove(position);
                                        }
                                    }
                                }
                            }
                        });
            }

            @Override
            public void onCancel() {
                DialogHelper.defaultOnCancel(this);
            }

            @Override
            public void onDismiss() {
                DialogHelper.defaultOnDismiss(this);
            }
        });

    }

    //判断是不是 guestPage 的主人
    private boolean isGuestPageOwner() {
        // True only when the host is MiniWorldGuestPageActivity, its presenter exists and the
        // owner uid it reports equals the signed-in user's uid; any other host gives false.
        if (getActivity() instanceof MiniWorldGuestPageActivity) {
            MiniWorldGuestPageActivity activity = (MiniWorldGuestPageActivity) getActivity();
            if (activity.getMvpPresenter() != null) {
                return activity.getMvpPresenter().getOwnerUid() == AuthModel.get().getCurrentUid();
            }
        }
        return false;
    }

    @Override
    public void onReloadData() {
        // Shows the loading state, which the load callback clears through hideStatus.
        showLoading();
        loadDynamics(true);
    }

    /*同步动态详情页返回的点赞、评论和删除状态**/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicDetailFinishEvent(DynamicDetailFinishEvent event) {
        // The event names a list position and a post. It is applied only if that position is in
        // range and holds an equal post, so a stale event after a refresh is ignored.
        int listPosition = event.getListPosition();
        List<WorldDynamicBean> data = adapter.getData();
        if (listPosition < 0 || listPosition >= data.size()) return;
        WorldDynamicBean cacheBean = data.get(listPosition);
        WorldDynamicBean eventBean = event.getBean();
        if (!Objects.equals(cacheBean, eventBean)) return;

        if (event.isDelete()) {//删除则移除列表
            adapter.remove(listPosition);
        } else {
            // Only like state, like count and comment count are copied into the cached bean, and
            // the row is redrawn only when one of them changed.
            boolean needNotify = false;
            if (cacheBean.isLike() != eventBean.isLike()) {
                cacheBean.setLike(eventBean.isLike());
                needNotify = true;
            }
            if (cacheBean.getLikeCount() != eventBean.getLikeCount()) {
                cacheBean.setLikeCount(eventBean.getLikeCount());
                needNotify = true;
            }
            if (cacheBean.getCommentCount() != eventBean.getCommentCount()) {
                cacheBean.setCommentCount(eventBean.getCommentCount());
                needNotify = true;
            }
            if (needNotify) {
                adapter.notifyItemChanged(listPosition);
            }
        }
    }

    /*
     * 动态发布后刷新列表
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicPublishEvent(DynamicPublishEvent event) {
        // Reloads from the first page; ignored if a load is already running.
        loadDynamics(true);
    }


}
