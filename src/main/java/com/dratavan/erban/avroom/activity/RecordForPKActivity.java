/*
 * Shows the current user's PK records in a paged list with pull to refresh and load more at the
 * end. refreshData asks the presenter for the first page and replaces the adapter data, or shows
 * an empty state when the page has no items. loadMoreRecords asks the presenter for the next page
 * and appends it, marking the end when the page is empty. Both requests are bound until DESTROY so
 * that their results are not handled after the activity is destroyed.
 */
package com.dratavan.erban.avroom.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.adapter.RecordForPKAdapter;
import com.dratavan.erban.avroom.presenter.RecordForPKPresenter;
import com.dratavan.erban.avroom.view.RecordForPKView;
import com.dratavan.erban.base.BaseMvpActivity;
import com.dratavan.xchat_android_library.utils.DensityUtils;
import com.dratavan.erban.ui.widget.recyclerview.decoration.SpaceItemDecoration;
import com.dratavan.xchat_android_core.room.pk.bean.PKRecordInfo;
import com.dratavan.xchat_android_library.base.annotation.PresenterBinding;
import com.dratavan.xchat_android_library.utils.ListUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * PK记录
 */
@PresenterBinding(value = RecordForPKPresenter.class)
public class RecordForPKActivity extends BaseMvpActivity<RecordForPKView, RecordForPKPresenter> implements RecordForPKView {

    public static void start(Context context) {
        context.startActivity(new Intent(context, RecordForPKActivity.class));
    }

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RecordForPKAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_for_pk);
        initTitleBar();
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_refresh_container);
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);

        // Pull to refresh and the initial load both go through refreshData.
        refreshLayout.setOnRefreshListener(this::refreshData);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Adds 10dp of spacing between items.
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, DensityUtils.dip2px(this, 10.0F), true));

        // The adapter starts with no data; the first page arrives through refreshData.
        adapter = new RecordForPKAdapter(this, null);
        adapter.setEnableLoadMore(true);
        // Load more is triggered from the adapter when the list reaches its end and is handled by
        // loadMoreRecords.
        adapter.setOnLoadMoreListener(() -> loadMoreRecords(), recyclerView);
        recyclerView.setAdapter(adapter);

        // The spinner is turned on by hand for the first load because no pull started it;
        // handleRecords and onError turn it off.
        refreshLayout.setRefreshing(true);
        refreshData();
    }

    @Override
    public void onReloadDate() {
        // Repeats the first-page request after the base class has handled the reload.
        super.onReloadDate();
        refreshData();
    }

    public void initTitleBar() {
        super.initTitleBar(getString(R.string.PK_record));
    }

    public void refreshData() {
        getMvpPresenter().refresh()
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SingleObserver<List<PKRecordInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<PKRecordInfo> value) {
                        handleRecords(value);
                    }

                    public void handleRecords(List<PKRecordInfo> value) {
                        refreshLayout.setRefreshing(false);
                        // An empty or null first page shows the no-data view, and the adapter
                        // keeps whatever data it held before.
                        if (ListUtils.isListEmpty(value)) {
                            showNoData(R.drawable.icon_common_failure, "没有PK记录");
                        } else {
                            adapter.setNewData(value);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        refreshLayout.setRefreshing(false);
                        // A failed refresh shows both the network-error view and the error
                        // message.
                        showNetworkErr();
                        toast(e.getMessage());
                    }
                });
    }

    private void loadMoreRecords() {
        getMvpPresenter().loadMore()
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SingleObserver<List<PKRecordInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<PKRecordInfo> value) {
                        handleMoreRecords(value);
                    }

                    public void handleMoreRecords(List<PKRecordInfo> value) {
                        // The load-more state is always reset first, so another page can be
                        // requested after this one.
                        adapter.loadMoreComplete();
                        if (!ListUtils.isListEmpty(value)) {
                            adapter.addData(value);
                        } else {
                            // An empty page marks the list as finished, so no further load more is
                            // triggered.
                            adapter.loadMoreEnd(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed page only resets the load-more state and shows the message, so
                        // the same request can run again.
                        adapter.loadMoreComplete();
                        toast(e.getMessage());
                    }
                });
    }
}
