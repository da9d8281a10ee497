/*
 * Shows a three-column grid of users that the bound presenter fetches page by page, with
 * pull-to-refresh and load-more. A refresh replaces the adapter's data with the presenter's first
 * result, and a load-more appends the next one, so the adapter's list is the state both paths
 * share. The first load runs from onResume whenever the list is still empty, and onReloadDate
 * forces one again. In both cases the spinner is switched on by hand because onRefresh itself only
 * switches it off.
 */
package com.dratavan.erban.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseMvpActivity;
import com.dratavan.erban.home.adapter.FindNewUserListAdapter;
import com.dratavan.erban.home.presenter.NewUserListPresenter;
import com.dratavan.erban.home.view.NewUserListView;
import com.dratavan.xchat_android_library.utils.DensityUtils;
import com.dratavan.erban.ui.widget.recyclerview.decoration.GridSpacingItemDecoration2;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_library.base.annotation.PresenterBinding;
import com.dratavan.xchat_android_library.utils.ListUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import java.util.List;

@PresenterBinding(NewUserListPresenter.class)
public class NewUserListActivity extends BaseMvpActivity<NewUserListView, NewUserListPresenter>
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, NewUserListView {
    public static void start(Context context) {
        Intent intent = new Intent(context, NewUserListActivity.class);
        context.startActivity(intent);
    }

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FindNewUserListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user_list);
        initTitleBar(getString(R.string.find_newer_list_title));

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_refresh_container);
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        // Three items go in each row; the decoration gets spacing values of 10 dp and 20 dp,
        // converted to pixels for this screen's density.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration2(
                DensityUtils.dp2px(this, 10.0F),
                DensityUtils.dp2px(this, 20.0F), false));
        // Starts with no data; items arrive only through setNewData and addData in the presenter
        // callbacks below.
        adapter = new FindNewUserListAdapter(this, null);
        adapter.setEnableLoadMore(true);
        // Binding the listener to the RecyclerView lets the adapter call onLoadMoreRequested when
        // the user scrolls to the end of the list.
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing only while the list is empty keeps a return to this screen from throwing away
        // pages already loaded.
        if (ListUtils.isListEmpty(adapter.getData())) {
            refreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    @Override
    public void onReloadDate() {
        super.onReloadDate();
        refreshLayout.setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // doAfterTerminate runs on both success and error, so the spinner is cleared however the
        // request ends.
        getMvpPresenter().refresh()
                .doAfterTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        refreshLayout.setRefreshing(false);
                    }
                })
                .subscribe(new SingleObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(Object userInfos) {
                        displayUsers((List) userInfos);
                    }

                    public void displayUsers(List<UserInfo> userInfos) {
                        // An empty or null first page shows the no-data state and leaves the
                        // adapter's current items in place; otherwise setNewData replaces
                        // everything shown.
                        if (ListUtils.isListEmpty(userInfos)) {
                            showNoData();
                        } else {
                            adapter.setNewData(userInfos);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkErr();
                        toast(e.getMessage());
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        // Unlike onRefresh, nothing here touches the refresh spinner; the adapter's own load-more
        // footer shows progress.
        getMvpPresenter().loadMore()
                .subscribe(new SingleObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(Object userInfos) {
                        appendUsers((List) userInfos);
                    }

                    public void appendUsers(List<UserInfo> userInfos) {
                        // An empty page ends paging: loadMoreEnd(true) hides the footer so the
                        // adapter stops asking for more. A non-empty page is appended, and
                        // loadMoreComplete re-arms the footer for the next page.
                        if (ListUtils.isListEmpty(userInfos)) {
                            adapter.loadMoreEnd(true);
                        } else {
                            adapter.addData(userInfos);
                            adapter.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Shows a toast and marks the load-more as failed so it can be retried.
                        toast(e.getMessage());
                        adapter.loadMoreFail();
                    }
                });
    }
}
