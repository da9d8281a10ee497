/*
 * Shows the gift-income bill list, grouped under time headers, along with the current gold balance
 * and a recharge action. initRecycler builds the adapter and calls reloadData, which resets to
 * page 1, refreshes the balance and calls loadData. loadData requests one page of up to 50 bills
 * and sends the result to onGetIncomeBills or onGetDataError. Load-more raises currentPage before
 * calling loadData again, and onReloadDate starts over from page 1. onGetIncomeBills turns each
 * page's time-keyed maps into header rows and record rows, then appends them to billItems through
 * the adapter.
 */
package com.dratavan.erban.bills.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dratavan.erban.R;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.erban.bills.adapter.GiftIncomeAdapter;
import com.dratavan.erban.databinding.BillGiftBinding;
import com.dratavan.erban.ui.pay.ChargeActivity;
import com.dratavan.erban.ui.widget.RecyclerViewNoBugLinearLayoutManager;
import com.dratavan.xchat_android_core.bills.BillModel;
import com.dratavan.xchat_android_core.bills.bean.BillItemEntity;
import com.dratavan.xchat_android_core.bills.bean.IncomeInfo;
import com.dratavan.xchat_android_core.bills.bean.IncomeListInfo;
import com.dratavan.xchat_android_core.pay.PayModel;
import com.dratavan.xchat_android_core.pay.bean.WalletInfo;
import com.dratavan.xchat_android_library.annotation.ContentLayout;
import com.dratavan.xchat_android_library.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@ContentLayout(value = R.layout.activity_bills_gift)
public class BillGiftInComeActivity extends BillBaseActivity<BillGiftBinding> {
    private TextView goldNumView;
    private ImageView gotoTopView;

    @Override
    protected void init() {
        super.init();
        // initTitleBar is overridden below to set the title, a back arrow and a recharge action.
        initTitleBar(getString(R.string.bill_gift_income));
    }

    @Override
    protected void initViews() {
        super.initViews();
        goldNumView = (TextView) findViewById(R.id.tv_gold_num);
        gotoTopView = (ImageView) findViewById(R.id.iv_goto_top);
        gotoTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The call is wrapped so that any exception while scrolling is only printed
                    // and never ends the click handler abnormally.
                    recyclerView.smoothScrollToPosition(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void initRecycler() {
        super.initRecycler();
        // The adapter is given billItems, the same list that onGetIncomeBills clears on page 1 and
        // measures to decide on headers.
        adapter = new GiftIncomeAdapter(billItems);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before loading, so loadData always asks for the page after
                // the last one requested.
                currentPage++;
                loadData();
            }
        }, recyclerView);
        RecyclerViewNoBugLinearLayoutManager manager = new RecyclerViewNoBugLinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // The first load starts as soon as the list is wired up, so the screen never waits for a
        // user refresh.
        reloadData();
    }

    private void reloadData() {
        // Resetting to page 1 makes onGetIncomeBills treat the response as a fresh list rather
        // than an appended page.
        currentPage = 1;
        showLoading();
        updateGoldNum();
        loadData();
    }

    @Override
    @SuppressLint("CheckResult")
    protected void loadData() {
        // Page size is fixed at 50 and queryTime selects the period. A throwable gives its message
        // to onGetDataError, a successful result gives its data to onGetIncomeBills, and a failed
        // result gives its error text to onGetDataError. A null result with no throwable is
        // ignored.
        BillModel.get().getGiftIncomeBills(currentPage, 50, queryTime).compose(bindToLifecycle())
                .subscribe((result, throwable) -> {
                    if (throwable != null) {
                        onGetDataError(throwable.getMessage());
                    } else if (result != null && result.isSuccess()) {
                        onGetIncomeBills(result.getData());
                    } else if (result != null) {
                        onGetDataError(result.getError());
                    }
                });
    }

    /**
     * 刷新D币数量
     */
    private void updateGoldNum() {
        WalletInfo walletInfo = PayModel.get().getCurrentWalletInfo();
        // When no wallet info is cached yet, the balance text is left as it was.
        if (walletInfo != null) {
            goldNumView.setText(getString(R.string.bill_gift_gold_num, walletInfo.getGoldNum()));
        }
    }

    public void onGetIncomeBills(IncomeListInfo data) {
        // The refresh spinner is stopped for every non-error response, including a null one.
        refreshLayout.setRefreshing(false);
        if (data != null) {
            // Page 1 clears the old rows and rebinds the adapter. Later pages only close the
            // adapter's loading-more state.
            if (currentPage == 1) {
                hideStatus();
                billItems.clear();
                adapter.setNewData(billItems);
            } else {
                adapter.loadMoreComplete();
            }
            // Each list element maps a time key to that period's records, and rows are built in
            // list order and then key-set order.
            List<Map<String, List<IncomeInfo>>> billList = data.getBillList();
            if (!billList.isEmpty()) {
                // The count is taken before this page's rows are added, so only the last row
                // already shown is used for the header check.
                int count = billItems.size();
                List<BillItemEntity> moreData = new ArrayList<>();
                for (int i = 0; i < billList.size(); i++) {
                    Map<String, List<IncomeInfo>> stringListMap = billList.get(i);
                    Set<String> keySet = stringListMap.keySet();
                    for (String key : keySet) { // 这个key就是时间
                        List<IncomeInfo> consumeItems = stringListMap.get(key);
                        if (ListUtils.isListEmpty(consumeItems)) {
                            continue;
                        }
                        // 时间与已有的最后一项不同时才添加时间标题
                        if (count > 0) {
                            // Example: if the shown list ends with a record whose time is A and
                            // this page starts with key A, no header is added and the records
                            // continue under the existing A header. A key B that differs gets its
                            // own header row.
                            if (!TextUtils.equals(billItems.get(count - 1).time, key)) {
                                // Type 1 is a header row carrying only the time key, and type 2
                                // rows below hold one income record each.
                                moreData.add(new BillItemEntity(1, key));
                            }
                        } else {
                            moreData.add(new BillItemEntity(1, key));
                        }

                        for (IncomeInfo incomeInfo : consumeItems) {
                            BillItemEntity billItemEntity = new BillItemEntity(2);
                            billItemEntity.mGiftInComeInfo = incomeInfo;
                            // Each record row keeps its key in time so that the next page can
                            // compare against the last row.
                            billItemEntity.time = key;
                            moreData.add(billItemEntity);
                        }
                    }
                }
                // moreData counts header rows as well as records. For example, a first page of 48
                // records over 3 keys gives 51 rows, so load-more stays enabled. The check applies
                // on page 1 only.
                if (moreData.size() < 50) {
                    if (currentPage == 1) {
                        adapter.setEnableLoadMore(false);
                    }
                }
                adapter.addData(moreData);
            } else {
                // An empty page 1 shows the empty-state image and text. An empty later page calls
                // loadMoreEnd(true), which stops further paging.
                if (currentPage == 1) {
                    showNoData(R.drawable.icon_common_failure, "哼，你们不爱我了，一个礼物都没有");
                } else {
                    adapter.loadMoreEnd(true);
                }
            }
        }
    }

    @Override
    public void initTitleBar(String title) {
        TitleBar titleBar = findViewById(R.id.title_bar);
        if (titleBar != null) {
            titleBar.setTitle(title);
            titleBar.setImmersive(false);
            // The text action added below opens ChargeActivity for recharging.
            titleBar.setTitleColor(getResources().getColor(R.color.back_font));
            titleBar.setLeftImageResource(R.drawable.arrow_left);
            titleBar.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        titleBar.setActionTextColor(getResources().getColor(R.color.text_tertiary));
        titleBar.addAction(new TitleBar.TextAction("充值") {
            @Override
            public void performAction(View view) {
                startActivity(new Intent(context, ChargeActivity.class));
            }
        });
    }

    @Override
    public void onReloadDate() {
        super.onReloadDate();
        // After the base reload handling, the list is rebuilt from page 1 and the balance is
        // refreshed.
        reloadData();
    }
}
