/*
 * Shows the user's withdrawal records as a paged list. initRecycler builds the adapter, wires its
 * load-more to advance the page counter and fetch, then shows loading and fetches the first page.
 * loadData asks the bill model for the page at currentPage up to queryTime and sends an error's
 * message to onGetDataError or the rows to onGetWithdrawBills. onGetWithdrawBills reads the same
 * page counter to choose between replacing and appending, then settles the load-more footer. So
 * the counter has to be advanced before each request.
 */
package com.dratavan.erban.bills.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.databinding.BillBinding;
import com.dratavan.erban.ui.widget.RecyclerViewNoBugLinearLayoutManager;
import com.dratavan.xchat_android_core.bills.BillModel;
import com.dratavan.xchat_android_core.bills.bean.WithdrawBillInfo;
import com.dratavan.xchat_android_library.annotation.ContentLayout;
import com.dratavan.xchat_android_library.utils.NumberFormatUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 提现记录：the user's withdrawals up to the chosen day, the latest first, 50 a page.
 */
@ContentLayout(value = R.layout.activity_bills)
public class WithdrawBillsActivity extends BillBaseActivity<BillBinding> {
    /**
     * Used both as the request size and as the end test: a page of 50 rows lets loading continue,
     * while a page of 37 ends it.
     */
    private static final int PAGE_SIZE = 50;
    private WithdrawBillAdapter withdrawAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(getString(R.string.bill_withdraw_title));
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The go-to-top button scrolls the list smoothly back to the first row.
        findViewById(R.id.iv_goto_top).setOnClickListener(view -> recyclerView.smoothScrollToPosition(0));
    }

    @Override
    protected void initRecycler() {
        super.initRecycler();
        withdrawAdapter = new WithdrawBillAdapter();
        // The page is advanced before loadData runs, because loadData requests currentPage and
        // onGetWithdrawBills appends only when it is above 1.
        withdrawAdapter.setOnLoadMoreListener(() -> {
            currentPage++;
            loadData();
        }, recyclerView);
        // The layout manager and adapter are attached before the first request, so the first page
        // lands in a list that is already on screen.
        recyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(context));
        recyclerView.setAdapter(withdrawAdapter);
        showLoading();
        loadData();
    }

    @Override
    @SuppressLint("CheckResult")
    protected void loadData() {
        // bindToLifecycle ties the request to this screen's lifecycle, so its result is dropped
        // once the matching lifecycle event passes.
        BillModel.get().getWithdrawBills(currentPage, PAGE_SIZE, queryTime).compose(bindToLifecycle())
                .subscribe((bills, throwable) -> {
                    if (throwable != null) {
                        onGetDataError(throwable.getMessage());
                    } else {
                        onGetWithdrawBills(bills);
                    }
                });
    }

    /**
     * Page 1 replaces the list, later pages append; a short page ends loading.
     */
    private void onGetWithdrawBills(List<WithdrawBillInfo> bills) {
        // The refresh spinner is stopped first, whether this page replaces the list or is appended
        // to it.
        refreshLayout.setRefreshing(false);
        // A null page counts as empty: on page 1 it shows the no-bills page, and its size of 0
        // ends loading.
        if (bills == null) {
            bills = new ArrayList<>();
        }
        if (currentPage == 1) {
            hideStatus();
            withdrawAdapter.setNewData(bills);
            if (bills.isEmpty()) {
                showNoData(R.drawable.icon_common_failure, getString(R.string.bill_no_data_text));
            }
        } else {
            withdrawAdapter.addData(bills);
        }
        // For example, 49 rows ends loading and hides the footer (true), while exactly 50 allows
        // one more request; an empty page after that then ends loading.
        if (bills.size() < PAGE_SIZE) {
            withdrawAdapter.loadMoreEnd(true);
        } else {
            withdrawAdapter.loadMoreComplete();
        }
    }

    /**
     * One withdrawal a row: money, diamonds, account and time.
     */
    private static class WithdrawBillAdapter extends BaseQuickAdapter<WithdrawBillInfo, BaseViewHolder> {
        /**
         * One formatter serves every row, in the device's locale, with the date and the minute.
         */
        private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

        WithdrawBillAdapter() {
            super(R.layout.list_item_withdraw_bill);
        }

        @Override
        protected void convert(BaseViewHolder helper, WithdrawBillInfo item) {
            // An account type of 2 shows the bank-card text, and any other value shows the Alipay
            // text.
            helper.setText(R.id.tv_withdraw_money, mContext.getString(R.string.bill_withdraw_money, NumberFormatUtil.format(item.getMoney())))
                    .setText(R.id.tv_withdraw_diamond, mContext.getString(R.string.bill_withdraw_diamond, NumberFormatUtil.format(item.getDiamondNum())))
                    .setText(R.id.tv_withdraw_account, mContext.getString(item.getAccountType() == 2 ? R.string.bill_withdraw_to_bank_card : R.string.bill_withdraw_to_alipay))
                    .setText(R.id.tv_withdraw_time, timeFormat.format(item.getRecordTime()));
        }
    }
}
