/*
 * Shows one kind of bills as a paged, day-grouped list in a pull-to-refresh RecyclerView. The kind
 * comes from the arguments set in newInstance and is read in onInitArguments. initiate builds the
 * adapter over billItems and starts reloadData. reloadData resets to page 1, and the adapter's
 * load-more listener asks for the next page. Both paths end in loadData, whose result goes to
 * onGetIncomeBills on success or to onLoadFailed otherwise. currentPage and queryTime are shared
 * by these steps.
 */
package com.dratavan.erban.bills.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseFragment;
import com.dratavan.erban.bills.adapter.GiftIncomeAdapter;
import com.dratavan.erban.ui.widget.RecyclerViewNoBugLinearLayoutManager;
import com.dratavan.xchat_android_core.bills.BillModel;
import com.dratavan.xchat_android_core.bills.bean.BillItemEntity;
import com.dratavan.xchat_android_core.bills.bean.IncomeInfo;
import com.dratavan.xchat_android_core.bills.bean.IncomeListInfo;
import com.dratavan.xchat_android_library.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One page of a bills pager: the bills of one kind up to now, a day header over each day's bills,
 * 50 rows a page, pulled down to reload and scrolled to its end for the next page. The host screen
 * asks it to scroll back to the top.
 * Of the kinds, the core serves only the gold gift income ({@link BillModel#getGiftIncomeBills});
 * the pages of the other kinds show their no-bills page.
 */
public class BillScrollableFragment extends BaseFragment {
    /** 礼物收入(D币) */
    public static final int KIND_GOLD_GIFT_INCOME = 1;
    /** 礼物支出(D币) */
    public static final int KIND_GOLD_GIFT_EXPENSE = 2;
    /** 礼物收入(D豆) */
    public static final int KIND_BEAN_GIFT_INCOME = 3;
    /** 礼物支出(D豆) */
    public static final int KIND_BEAN_GIFT_EXPENSE = 4;
    /** D币收入 */
    public static final int KIND_GOLD_INCOME = 5;
    /** D币支出 */
    public static final int KIND_GOLD_EXPENSE = 6;
    /** D豆收入 */
    public static final int KIND_BEAN_INCOME = 7;
    /** D豆支出 */
    public static final int KIND_BEAN_EXPENSE = 8;

    private static final String KEY_KIND = "bill_kind";
    /**
     * Also the end-of-list test: a page bringing fewer bills than this is taken as the last one.
     */
    private static final int PAGE_SIZE = 50;

    private int kind;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private GiftIncomeAdapter adapter;
    private final List<BillItemEntity> billItems = new ArrayList<>();
    /**
     * Page being asked for; it is raised before a load-more request and lowered again if that
     * request fails.
     */
    private int currentPage = 1;
    /**
     * The cut-off time sent with every page, set only by reloadData, so that later pages use the
     * same time as page 1.
     */
    private long queryTime;

    public static BillScrollableFragment newInstance(int kind) {
        BillScrollableFragment fragment = new BillScrollableFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(KEY_KIND, kind);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_bill_scrollable;
    }

    @Override
    protected void onInitArguments(@Nullable Bundle arguments) {
        // With no arguments, or no kind among them, the page shows the gold gift income bills.
        kind = arguments == null ? KIND_GOLD_GIFT_INCOME : arguments.getInt(KEY_KIND, KIND_GOLD_GIFT_INCOME);
    }

    @Override
    public void onFindViews() {
        refreshLayout = mView.findViewById(R.id.refresh_layout);
        recyclerView = mView.findViewById(R.id.recycler_view);
    }

    @Override
    public void onSetListener() {
        refreshLayout.setOnRefreshListener(this::reloadData);
    }

    @Override
    public void initiate() {
        adapter = new GiftIncomeAdapter(billItems);
        // The page number is raised before loading, so loadData always asks for currentPage.
        adapter.setOnLoadMoreListener(() -> {
            currentPage++;
            loadData();
        }, recyclerView);
        recyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        reloadData();
    }

    /**
     * 滚动到顶部
     */
    public void scrollToTop() {
        // recyclerView is set only in onFindViews, so an earlier call does nothing.
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onReloadData() {
        reloadData();
    }

    /**
     * Loads page 1 again, of the bills up to now.
     */
    private void reloadData() {
        currentPage = 1;
        queryTime = System.currentTimeMillis();
        adapter.setEnableLoadMore(true);
        // Only the gold gift income kind is loaded; the other kinds stop the refresh spinner and
        // show the no-bills page instead.
        if (kind != KIND_GOLD_GIFT_INCOME) {
            refreshLayout.setRefreshing(false);
            showNoData(R.drawable.icon_common_failure, getString(R.string.bill_no_data_text));
            return;
        }
        refreshLayout.setRefreshing(true);
        loadData();
    }

    @SuppressLint("CheckResult")
    private void loadData() {
        // bindToLifecycle ties the request to the fragment's life. A request error and a server
        // error both go to onLoadFailed; the first passes the exception's message.
        BillModel.get().getGiftIncomeBills(currentPage, PAGE_SIZE, queryTime).compose(bindToLifecycle())
                .subscribe((result, throwable) -> {
                    if (throwable != null) {
                        onLoadFailed(throwable.getMessage());
                    } else if (result != null && result.isSuccess()) {
                        onGetIncomeBills(result.getData());
                    } else if (result != null) {
                        onLoadFailed(result.getError());
                    }
                });
    }

    private void onLoadFailed(String message) {
        refreshLayout.setRefreshing(false);
        // A failed first page has no list to keep, so the whole page turns into the network error
        // page.
        if (currentPage == 1) {
            showNetworkErr();
        } else {
            // The failed page is asked for again when the footer is tapped.
            currentPage--;
            adapter.loadMoreFail();
        }
        // An empty message shows no toast.
        if (!TextUtils.isEmpty(message)) {
            toast(message);
        }
    }

    /**
     * Page 1 replaces the list and later pages append to it; a day continuing from the last loaded
     * row gets no second header. A page shorter than 50 rows is the last.
     */
    private void onGetIncomeBills(IncomeListInfo data) {
        refreshLayout.setRefreshing(false);
        // Page 1 empties billItems and gives it to the adapter again, so a reload starts from a
        // blank list.
        if (currentPage == 1) {
            hideStatus();
            billItems.clear();
            adapter.setNewData(billItems);
        } else {
            adapter.loadMoreComplete();
        }
        List<Map<String, List<IncomeInfo>>> billList = data == null ? null : data.getBillList();
        List<BillItemEntity> moreData = new ArrayList<>();
        // Counts only bill rows, not day headers. For example, 50 bills under 3 days make 53 rows,
        // and the list is still not at its end.
        int bills = 0;
        if (billList != null) {
            for (Map<String, List<IncomeInfo>> dayMap : billList) {
                for (String key : dayMap.keySet()) { // 这个key就是时间
                    List<IncomeInfo> incomeInfos = dayMap.get(key);
                    if (ListUtils.isListEmpty(incomeInfos)) {
                        continue;
                    }
                    // 时间与已有的最后一项不同时才添加时间标题
                    String lastTime = !moreData.isEmpty() ? moreData.get(moreData.size() - 1).time
                            : billItems.isEmpty() ? null : billItems.get(billItems.size() - 1).time;
                    if (!TextUtils.equals(lastTime, key)) {
                        moreData.add(new BillItemEntity(BillItemEntity.ITEM_DATE, key));
                    }
                    for (IncomeInfo incomeInfo : incomeInfos) {
                        BillItemEntity billItemEntity = new BillItemEntity(BillItemEntity.ITEM_NORMAL);
                        billItemEntity.mGiftInComeInfo = incomeInfo;
                        billItemEntity.time = key;
                        moreData.add(billItemEntity);
                        bills++;
                    }
                }
            }
        }
        // On a later page, an empty result still reaches loadMoreEnd below, since 0 bills is fewer
        // than 50.
        if (moreData.isEmpty() && currentPage == 1) {
            showNoData(R.drawable.icon_common_failure, getString(R.string.bill_no_data_text));
            return;
        }
        adapter.addData(moreData);
        if (bills < PAGE_SIZE) {
            adapter.loadMoreEnd(true);
        }
    }
}
