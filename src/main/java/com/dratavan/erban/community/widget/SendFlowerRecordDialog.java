/*
 * onCreate builds the list and asks for the first page; each later page comes from the adapter's
 * load-more callback through the same load(). The loading flag keeps two requests from running at
 * once, and page moves on only after a non-empty page arrives. Requests are kept in disposables
 * and cleared in onStop, so a late answer is dropped.
 */
package com.dratavan.erban.community.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dratavan.erban.R;
import com.dratavan.erban.UserNavigator;
import com.dratavan.erban.community.dynamic.adapter.FlowerRecordAdapter;
import com.dratavan.xchat_android_core.community.bean.FlowerRecord;
import com.dratavan.xchat_android_core.community.dynamic.DynamicModel;

import java.util.ArrayList;

import io.reactivex.disposables.CompositeDisposable;

/**
 * 送花记录: the bottom dialog listing who gave flowers to a dynamic, 20 a page, with the total in
 * its title; a tap on a giver opens their page.
 */
public class SendFlowerRecordDialog extends Dialog {
    private final long dynamicId;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private FlowerRecordAdapter adapter;
    private TextView tvTitle;
    /**
     * The next page to request, starting at 1. It advances only after a non-empty page, so a
     * failed page is asked for again on retry.
     */
    private int page = 1;
    /**
     * True while a request is in flight; any load() call made during that time returns at once.
     */
    private boolean loading;

    public SendFlowerRecordDialog(Context context, long dynamicId) {
        super(context, R.style.bottom_dialog);
        this.dynamicId = dynamicId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_send_flower_record);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
        setCanceledOnTouchOutside(true);
        tvTitle = findViewById(R.id.tv_flower_record_title);
        findViewById(R.id.iv_flower_record_close).setOnClickListener(v -> dismiss());
        RecyclerView recyclerView = findViewById(R.id.rv_flower_record);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new FlowerRecordAdapter(getContext(), new ArrayList<>());
        NoMoreLoadMoreView loadMoreView = new NoMoreLoadMoreView();
        loadMoreView.setNoMoreText("没有更多了");
        adapter.setLoadMoreView(loadMoreView);
        // The adapter calls load when the list is scrolled to its end.
        adapter.setOnLoadMoreListener(this::load, recyclerView);
        adapter.setOnItemClickListener((BaseQuickAdapter a, android.view.View view, int position) -> {
            FlowerRecord.DataBean bean = adapter.getItem(position);
            if (bean != null) {
                UserNavigator.openUserInfo(getContext(), bean.getUid());
            }
        });
        recyclerView.setAdapter(adapter);
        // The first request uses page 1, which replaces the adapter's data instead of appending to
        // it.
        load();
    }

    @SuppressLint("CheckResult")
    private void load() {
        if (loading) {
            return;
        }
        loading = true;
        // The callback gets either a record or a throwable, and loading is cleared in both cases.
        disposables.add(DynamicModel.get().getFlowerRecord(page, dynamicId)
                .subscribe((record, throwable) -> {
                    loading = false;
                    // Failure marks load-more as failed without advancing page, so a retry
                    // requests the same page.
                    if (throwable != null || record == null) {
                        adapter.loadMoreFail();
                        return;
                    }
                    // The title is refreshed with the total on every answer, including an empty
                    // page.
                    tvTitle.setText(getContext().getString(R.string.dy_flower_record_title, record.getTotal()));
                    if (record.getData() == null || record.getData().isEmpty()) {
                        adapter.loadMoreEnd();
                        return;
                    }
                    if (page == 1) {
                        adapter.setNewData(record.getData());
                    } else {
                        adapter.addData(record.getData());
                    }
                    page++;
                    // A short page is taken as the last one. For example, 45 records come as 20,
                    // 20 and 5, and the third page ends paging. With exactly 40, a fourth request
                    // returns empty and ends paging through the empty check above.
                    if (record.getData().size() < 20) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.loadMoreComplete();
                    }
                }));
    }

    @Override
    protected void onStop() {
        super.onStop();
        disposables.clear();
    }
}
