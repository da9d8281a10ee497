/*
 * Shows one user's dynamics (posts) as a pull-to-refresh, paged list inside a profile screen,
 * working as the view half of an MVP pair with UserDynamicPresenter. The host creates it with
 * newInstance, and onInitArguments hands the user id to the presenter. initiate builds the
 * adapter, the loading and empty views and the click handlers, then asks for the first page. The
 * presenter answers through showDynamics, showError, appendDynamics and showLoadMoreEnd. The
 * fragment and the presenter share the presenter's total, which is pushed to the optional count
 * listener after each refresh result and after each successful delete.
 */
package com.dratavan.erban.community.user_dynamic;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseMvpFragment;
import com.dratavan.erban.common.widget.dialog.CommonDialog;
import com.dratavan.erban.common.widget.dialog.DialogHelper;
import com.dratavan.erban.community.dynamic.view.DynamicDetailActivity;
import com.dratavan.erban.community.publish.view.PublishActivity;
import com.dratavan.erban.community.share.DynamicShareHelper;
import com.dratavan.erban.community.widget.NoMoreLoadMoreView;
import com.dratavan.erban.home.adapter.UserDetailDynamicAdapter;
import com.dratavan.erban.ui.user.adapter.AchievementAdapter;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.erban.ui.widget.ActionSheetItem;
import com.dratavan.erban.utils.LoadingGifHelper;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.certification.CertificationModel;
import com.dratavan.xchat_android_core.community.bean.UserDynamicItem;
import com.dratavan.xchat_android_core.community.bean.WorldDynamicBean;
import com.dratavan.xchat_android_core.community.dynamic.DynamicModel;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.utils.Logger;
import com.dratavan.xchat_android_core.utils.net.DontWarnObserver;
import com.dratavan.xchat_android_library.base.annotation.CreatePresenter;

import java.util.ArrayList;
import java.util.List;

@CreatePresenter(UserDynamicPresenter.class)
public class UserDynamicFrg extends BaseMvpFragment<UserDynamicView, UserDynamicPresenter>
        implements UserDynamicView {
    /**
     * Set in onFindViews by binding this fragment's fields to the inflated root view.
     */
    private Unbinder unbinder;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.srl_user_dynamic)
    SwipeRefreshLayout swipeRefreshLayout;
    private UserDetailDynamicAdapter adapter;
    /**
     * Holds the rows last set by a refresh. For the profile owner its first entry is the header
     * row that buildItems adds. The item click handler reads it by adapter position.
     */
    List<UserDynamicItem> dynamicItems = new ArrayList<>();
    /**
     * Shown by the adapter when a refresh returns no rows or fails. Its owner or visitor variant
     * is picked once in initiate.
     */
    View emptyView;
    /**
     * Set as the adapter's empty view in initiate so a loading animation shows until the first
     * result replaces it.
     */
    View loadingView;
    private TextView noDataText;//用户空白提示
    /**
     * Optional receiver of the dynamic count. It is set from outside and may be null, so every use
     * is guarded.
     */
    private AchievementAdapter dynamicCountListener;

    public void setDynamicCountListener(AchievementAdapter listener) {
        dynamicCountListener = listener;
    }


    /**
     * Stores the id in the arguments bundle so it survives fragment re-creation. onInitArguments
     * reads it back.
     */
    public static UserDynamicFrg newInstance(long userId) {
        UserDynamicFrg fragment = new UserDynamicFrg();
        Bundle bundle = new Bundle();
        bundle.putLong("userId", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onInitArguments(Bundle arguments) {
        super.onInitArguments(arguments);
        // With no arguments the presenter keeps its default user id of 0. When the key is missing,
        // getLong also falls back to 0.
        if (null != arguments) {
            long userId = arguments.getLong("userId", 0);
            getMvpPresenter().setUserId(userId);
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the inflation, layout manager, dialogs and activity starts in initiate and in
        // the click callbacks.
        this.mContext = context;
    }

    /**
     * Lets the host switch users without re-creating the fragment. Both ids are updated before the
     * reload, because the request sends both. The empty view built in initiate is not rebuilt
     * here.
     */
    public void onUserIdChanged(long userId) {
        getMvpPresenter().setUserId(userId);
        getMvpPresenter().setViewerUid(AuthModel.get().getCurrentUid());
        Logger.info("setuserid", userId + ";" + AuthModel.get().getCurrentUid());
        onLoginUserInfoLoaded();
    }

    @Override
    public void onFindViews() {
        // Fills recyclerView and swipeRefreshLayout, so it must run before initiate touches either
        // of them.
        unbinder = ButterKnife.bind(this, mView);

    }

    @Override
    public void onSetListener() {

    }

    @Override
    public int getRootLayoutId() {
        return R.layout.frg_user_dynamic;
    }

    @Override
    public void initiate() {

        // The viewer id is set before the first refreshDynamics at the end of this method, because
        // the request sends it.
        getMvpPresenter().setViewerUid(AuthModel.get().getCurrentUid());
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull resets the presenter to page 1. showDynamics or showError then stops the
                // spinner.
                getMvpPresenter().refreshDynamics();
            }
        });

        adapter = new UserDetailDynamicAdapter(getActivity());
        NoMoreLoadMoreView loadMoreView = new NoMoreLoadMoreView();
        loadMoreView.setLoadEndText("没有更多动态了");
        // The layout manager, the empty views and the adapter are all set up before the first
        // refreshDynamics call at the end of this method.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.userinfo_dy_empty_me, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        emptyView.setLayoutParams(layoutParams);
        // Visitors see the no-posts text with the publish button hidden. The owner gets a visible
        // publish button.
        if (getMvpPresenter().getUserId() != AuthModel.get().getCurrentUid()) {
            emptyView.findViewById(R.id.to_publish).setVisibility(View.GONE);
            noDataText = emptyView.findViewById(R.id.no_data_text);
            noDataText.setText("Ta还没有发过动态");
        } else {
            emptyView.findViewById(R.id.to_publish).setVisibility(View.VISIBLE);
            emptyView.findViewById(R.id.to_publish).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With a certified cached user, publishing starts right away after two
                    // statistics events. An uncertified user goes through the certification
                    // switch. If no login user is cached, neither branch runs and the tap does
                    // nothing.
                    if (UserModel.get().getCacheLoginUserInfo() != null && UserModel.get().getCacheLoginUserInfo().isCertified()) {
                        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_WORLD_PUBLISH_MOMENTS_B, "发布动态-广场");
                        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_WORLD_PUBLISH_MOMENTS, "发布动态-区分小世界-无小世界");
                        PublishActivity.start(getDialogManager());
                    } else {
                        UserInfo user = UserModel.get().getCacheLoginUserInfo();
                        if(user != null && !user.isCertified()) {
                            // Type 1 only offers the certification page and never publishes. Type
                            // 2 offers certification, and Cancel still publishes. Any other type
                            // logs the statistics events and publishes.
                            switch (CertificationModel.get().getCertificationType()) {
                                case 1:
                                    getDialogManager().showOkDialog(buildCertificationTip(), getString(R.string.go_to_certification), new CommonDialog.DialogOkListener() {
                                        @Override
                                        public void onOk() {
                                            CommonWebViewActivity.start(mContext, UriProvider.getTutuRealNamePage());
                                        }
                                    });
                                    break;
                                case 2:
                                    getDialogManager().showOkCancelDialog(buildCertificationTip(), getString(R.string.go_to_certification), new CommonDialog.DialogListener() {
                                        @Override
                                        public void onCancel() {
                                            PublishActivity.start(getDialogManager());
                                        }

                                        @Override
                                        public void onOk() {
                                            CommonWebViewActivity.start(mContext, UriProvider.getTutuRealNamePage());
                                        }

                                        @Override
                                        public void onDismiss() {
                                            // Dismissal is forwarded to DialogHelper, as in the
                                            // delete dialog below.
                                            DialogHelper.handleDismiss(this);
                                        }
                                    });
                                    break;
                                default:
                                    StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_WORLD_PUBLISH_MOMENTS_B, "发布动态-广场");
                                    StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_WORLD_PUBLISH_MOMENTS, "发布动态-区分小世界-无小世界");
                                    PublishActivity.start(getDialogManager());
                                    break;
                            }
                        }
                    }
                }
            });
        }
        loadingView = LayoutInflater.from(mContext).inflate(R.layout.user_detail_fragment_loading_view, null);
        LoadingGifHelper.showLoadingGif(mContext, loadingView);
        recyclerView.setAdapter(adapter);
        adapter.setLoadMoreView(loadMoreView);
        // The loading view is the empty view until showDynamics or showError swaps in the final
        // content.
        adapter.setEmptyView(loadingView);
        // Passing recyclerView binds the load-more trigger to this list. Each trigger makes the
        // presenter request the next page.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getMvpPresenter().loadMoreDynamics();
            }
        }, recyclerView);

        adapter.setOnItemClickListener((adapter, view, position) -> {

            // For the owner, row 0 is the header from buildItems, so tapping it opens the publish
            // flow. Every other position reads dynamicItems at the same index, because the header
            // already fills slot 0. For a visitor there is no header, and position maps straight
            // to a dynamic.
            if (dynamicItems.size() > 0) {
                if (getMvpPresenter().getUserId() == AuthModel.get().getCurrentUid()) {
                    if (position == 0) {
                        publishDynamic();
                    } else {
                        WorldDynamicBean worldDynamicBean = dynamicItems.get(position).getData();
                        DynamicDetailActivity.start(mContext,
                                worldDynamicBean.getDynamicId(),
                                worldDynamicBean.getWorldId(),
                                position,
                                false,
                                6);
                    }
                } else {
                    WorldDynamicBean worldDynamicBean = dynamicItems.get(position).getData();
                    DynamicDetailActivity.start(mContext,
                            worldDynamicBean.getDynamicId(),
                            worldDynamicBean.getWorldId(),
                            position,
                            false,
                            6);
                }

            }
        });
        // Only the more icon reacts here. It opens an action sheet with share and delete, and
        // delete asks for confirmation first.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {

            if (view.getId() == R.id.iv_more) {
                List<ActionSheetItem> list = new ArrayList<>();

                // Adapter rows are UserDynamicItem objects, so the dynamic is taken out of the row
                // at the tapped position.
                WorldDynamicBean dynamic = ((UserDynamicItem) adapter.getItem(position)).getData();

                ActionSheetItem item1 = new ActionSheetItem("分享", () -> new DynamicShareHelper(getActivity()).share(dynamic));
                ActionSheetItem deleteItem = new ActionSheetItem("删除", () ->
                        getDialogManager().showOkCancelDialog("是否删除这条动态？"
                                , "删除"
                                , new CommonDialog.DialogListener() {
                            @Override
                            public void onOk() {
                                // The confirmation dialog is closed before the request starts, so
                                // the result toast shows with no dialog on top.
                                getDialogManager().dismissDialog();
                                // bindUntilEvent(DESTROY_VIEW) drops the result if the view is
                                // destroyed first. The handler below therefore only runs while the
                                // adapter and the views still exist.
                                DynamicModel.get().delete(dynamic.getWorldId(), dynamic.getDynamicId())
                                        .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                                        .subscribe(new DontWarnObserver<String>() {
                                            @Override
                                            public void accept(String data, String error) {
                                                handleDeleteResult(data, error);
                                            }

                                            public void handleDeleteResult(String data, String error) {
                                                super.accept(data, error);
                                                if (error != null) {
                                                    toast(error);
                                                } else {
                                                    toast(R.string.delete_success);
                                                    // The list may have been refreshed or shortened
                                                    // while the delete was pending, so the deleted
                                                    // dynamic is looked up again before removing. Only
                                                    // then is total lowered by one and pushed to the
                                                    // listener.
                                                    int index = -1;
                                                    for (int i = 0; i < adapter.getData().size(); i++) {
                                                        // The match is by object identity against the bean
                                                        // captured when the sheet opened. A refresh that
                                                        // built new beans leaves index at -1, and nothing is
                                                        // removed.
                                                        if (((UserDynamicItem) adapter.getData().get(i)).getData() == dynamic) {
                                                            index = i;
                                                            break;
                                                        }
                                                    }
                                                    if (index >= 0) {
                                                        adapter.remove(index);
                                                        int total = getMvpPresenter().getTotal() - 1;
                                                        getMvpPresenter().setTotal(total);
                                                        if (null != dynamicCountListener) {
                                                            dynamicCountListener.setDynamicCount(total);
                                                        }
                                                    }
                                                }
                                            }
                                        });


                            }

                            @Override
                            public void onCancel() {
                                DialogHelper.handleCancel(this);
                            }

                            @Override
                            public void onDismiss() {
                                DialogHelper.handleDismiss(this);
                            }
                        }));
                deleteItem.setTextColor(mContext.getResources().getColor(R.color.big_red));
                list.add(item1);
                list.add(deleteItem);
                getDialogManager().showActionSheet(list, "取消");


            }
        });
        // First load. The presenter's reply replaces the loading view.
        getMvpPresenter().refreshDynamics();
    }

    /**
     * Builds the certification prompt text. The last four characters of the string resource are
     * colored with the app color. For a 20-character tip, the span covers indices 16 to 19. The
     * tip must be at least four characters long.
     */
    private SpannableStringBuilder buildCertificationTip() {
        String tip = getString(R.string.tips_need_to_certification);
        SpannableStringBuilder style = new SpannableStringBuilder(tip);
        style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.appColor)), tip.length() - 4, tip.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return style;
    }

    /**
     * Logs the current uid, then reloads from page 1 with whatever ids the presenter holds.
     */
    public void onLoginUserInfoLoaded() {
        Logger.info("onLoadLoginUserInfoEvent", "uid=" + AuthModel.get().getCurrentUid());
        getMvpPresenter().refreshDynamics();
    }

    /**
     * Lets the host trigger the same page-1 reload that the pull gesture does.
     */
    public void refreshDynamics() {
        getMvpPresenter().refreshDynamics();
    }

    /**
     * Called by the presenter only with a non-empty first page. The count is pushed before the
     * list changes so the header total matches the new data.
     */
    @Override
    public void showDynamics(List<WorldDynamicBean> dynamicList) {
        if (null != dynamicCountListener) {
            dynamicCountListener.setDynamicCount(getMvpPresenter().getTotal());
        }
        swipeRefreshLayout.setRefreshing(false);
        if (adapter != null) {
            // For the owner, the header row makes items non-empty even when dynamicList is empty.
            // For a visitor, an empty result takes the emptyView branch.
            List<UserDynamicItem> items = getMvpPresenter().buildItems(dynamicList, true);
            if (items.size() > 0) {
                dynamicItems.clear();
                dynamicItems.addAll(items);
                // loadMoreComplete resets the footer, so paging can trigger again after a refresh.
                adapter.loadMoreComplete();
                adapter.setNewData(dynamicItems);
            } else {
                dynamicItems.clear();
                adapter.setNewData(dynamicItems);
                adapter.setEmptyView(emptyView);
            }
        } else {
            // When no adapter exists yet, a new one is created and attached. In the non-empty case
            // it is refreshed with notifyDataSetChanged.
            List<UserDynamicItem> items = getMvpPresenter().buildItems(dynamicList, true);
            if (items.size() > 0) {
                dynamicItems.clear();
                dynamicItems.addAll(items);
                adapter = new UserDetailDynamicAdapter(getActivity());
                adapter.loadMoreComplete();
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                dynamicItems.clear();
                adapter = new UserDetailDynamicAdapter(getActivity());
                recyclerView.setAdapter(adapter);
                adapter.setEmptyView(emptyView);
            }
        }
        if (recyclerView != null) {
            // After a refresh the list scrolls back to the top so the newest rows are visible.
            recyclerView.smoothScrollToPosition(0);
        }

    }

    /**
     * The presenter uses this both for a failed request and for an empty first page. Either way
     * the list is cleared, paging is switched off and the empty view is shown.
     */
    @Override
    public void showError(String errorStr) {
        if (null != dynamicCountListener) {
            // The presenter has already set total to 0 before calling here, so the listener
            // receives 0.
            dynamicCountListener.setDynamicCount(getMvpPresenter().getTotal());
        }
        swipeRefreshLayout.setRefreshing(false);
        if (adapter != null) {
            adapter.setEnableLoadMore(false);
            dynamicItems.clear();
            adapter.setNewData(dynamicItems);
            adapter.setEmptyView(emptyView);
        }
    }

    /**
     * Adds the next page after the current rows. The rows are built with isRefresh set to false,
     * and loadMoreComplete lets the next page trigger.
     */
    @Override
    public void appendDynamics(List<WorldDynamicBean> morelist) {
        adapter.loadMoreComplete();
        if (adapter != null) {
            List<UserDynamicItem> list = getMvpPresenter().buildItems(morelist, false);
            adapter.addData(list);
        }
    }

    /**
     * loadMoreEnd switches the footer to the no-more text set in initiate and stops further
     * load-more calls. errorStr is not shown.
     */
    @Override
    public void showLoadMoreEnd(String errorStr) {
        adapter.loadMoreComplete();
        adapter.loadMoreEnd();
    }

    /**
     * Handles a tap on the owner's header row. With no cached user, or a certified one, it
     * publishes at once. For an uncertified user it follows the same certification switch as the
     * empty-view button, but the default case logs no statistics.
     */
    private void publishDynamic() {
        UserInfo user = UserModel.get().getCacheLoginUserInfo();
        if(user != null && !user.isCertified()) {
            switch (CertificationModel.get().getCertificationType()) {
                case 1:
                    getDialogManager().showOkDialog(buildCertificationTip(), getString(R.string.go_to_certification), new CommonDialog.DialogOkListener() {
                        @Override
                        public void onOk() {
                            CommonWebViewActivity.start(getContext(), UriProvider.getTutuRealNamePage());
                        }
                    });
                    break;
                case 2:
                    getDialogManager().showOkCancelDialog(buildCertificationTip(), getString(R.string.go_to_certification), new CommonDialog.DialogListener() {
                        @Override
                        public void onCancel() {
                            PublishActivity.start(getDialogManager());
                        }

                        @Override
                        public void onOk() {
                            CommonWebViewActivity.start(getContext(), UriProvider.getTutuRealNamePage());
                        }

                        @Override
                        public void onDismiss() {
                            DialogHelper.handleDismiss(this);
                        }
                    });
                    break;
                default:
                    PublishActivity.start(getDialogManager());
                    break;
            }
        } else {
            PublishActivity.start(getDialogManager());
        }
    }
}
