package com.dratavan.erban.bindadapter;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Binding adapter of list layouts: shows a list view model's items in the RecyclerView's
 * BaseQuickAdapter and keeps its load-more row in step with the last page.
 */
public class RvAdapter {

    /**
     * data is the whole list, loadData the page that came in last, isLoadMore whether that page was
     * a load-more. A page shorter than pageSize ends the list; an error fails a load-more and
     * leaves the list as it is.
     */
    @SuppressWarnings("unchecked")
    public static void bindRvData(RecyclerView recyclerView, List data, List loadData, boolean isLoadMore,
                                  Throwable throwable, int pageSize,
                                  BaseQuickAdapter.RequestLoadMoreListener loadMoreListener) {
        if (!(recyclerView.getAdapter() instanceof BaseQuickAdapter)) {
            return;
        }
        BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
        if (loadMoreListener != null) {
            adapter.setOnLoadMoreListener(loadMoreListener, recyclerView);
        }
        if (throwable != null) {
            if (isLoadMore) {
                adapter.loadMoreFail();
            }
            return;
        }
        if (data == null) {
            return;
        }
        if (isLoadMore) {
            adapter.replaceData(data);
        } else {
            adapter.setNewData(new ArrayList(data));
        }
        if (loadData == null || loadData.size() < pageSize) {
            // A short first page needs no end row.
            adapter.loadMoreEnd(!isLoadMore);
        } else {
            adapter.loadMoreComplete();
        }
    }
}
