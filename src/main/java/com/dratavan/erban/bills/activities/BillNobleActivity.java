/*
 * Lists noble-opening bill records page by page, grouped under time headers, with a button that
 * scrolls back to the top. initRecycler wires the adapter and load-more, then starts the first
 * load. loadData asks the model for the page at currentPage and passes every non-error response to
 * onLoadNobleRecordSuccess. That method turns each time-keyed map into header and record rows, the
 * same way the gift-income screen does.
 */
package com.dratavan.erban.bills.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dratavan.erban.R;
import com.dratavan.erban.bills.adapter.NobleBillAdapter;
import com.dratavan.erban.databinding.BillBinding;
import com.dratavan.erban.ui.widget.RecyclerViewNoBugLinearLayoutManager;
import com.dratavan.xchat_android_core.bills.BillModel;
import com.dratavan.xchat_android_core.bills.bean.BillItemEntity;
import com.dratavan.xchat_android_core.bills.bean.NobleBillListInfo;
import com.dratavan.xchat_android_library.annotation.ContentLayout;
import com.dratavan.xchat_android_library.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@ContentLayout(value = R.layout.activity_bills)
public class BillNobleActivity extends BillBaseActivity<BillBinding> {
    private NobleBillAdapter nobleBillAdapter;
    private ImageView gotoTopView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set after super.onCreate so that the title bar view already exists.
        initTitleBar(getString(R.string.bill_noble_open));
    }

    @Override
    protected void initViews() {
        super.initViews();
        gotoTopView = findViewById(R.id.iv_goto_top);
        gotoTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Any exception while scrolling is only printed.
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
        // The adapter shares billItems, which the success handler clears on page 1 and measures to
        // decide on header rows.
        nobleBillAdapter = new NobleBillAdapter(billItems);
        nobleBillAdapter.setOnLoadMoreListener(() -> {
            // The page number is raised before the request, so each load-more asks for the next
            // page.
            currentPage++;
            loadData();
        }, recyclerView);
        RecyclerViewNoBugLinearLayoutManager manager = new RecyclerViewNoBugLinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(nobleBillAdapter);
        // The loading state and the first request start as soon as the list is set up.
        showLoading();
        loadData();
    }

    @Override
    @SuppressLint("CheckResult")
    protected void loadData() {
        // Only queryTime and the page number are sent. Any response without a throwable, including
        // a null one, goes to the success handler, which ignores a null info.
        BillModel.get().loadNobleBillRecords(queryTime, currentPage).compose(bindToLifecycle()).subscribe((nobleBillListInfo, throwable) -> {
            if (throwable != null) {
                onGetDataError(throwable.getMessage());
            } else {
                onLoadNobleRecordSuccess(nobleBillListInfo);
            }
        });
    }

    public void onLoadNobleRecordSuccess(NobleBillListInfo info) {
        refreshLayout.setRefreshing(false);
        if (info != null) {
            // Page 1 replaces the list, and later pages only close the loading-more state before
            // rows are appended.
            if (currentPage == 1) {
                hideStatus();
                billItems.clear();
                nobleBillAdapter.setNewData(billItems);
            } else {
                nobleBillAdapter.loadMoreComplete();
            }
            List<Map<String, List<NobleBillListInfo.NobleBillInfo>>> billList = info.billList;
            if (!billList.isEmpty()) {
                // The size before this page fixes which row the header check compares against.
                int count = billItems.size();
                List<BillItemEntity> moreData = new ArrayList<>();
                for (int i = 0; i < billList.size(); i++) {
                    Map<String, List<NobleBillListInfo.NobleBillInfo>> stringListMap = billList.get(i);
                    Set<String> keySet = stringListMap.keySet();
                    for (String key : keySet) {//这个key就是时间
                        List<NobleBillListInfo.NobleBillInfo> consumeItems = stringListMap.get(key);
                        if (ListUtils.isListEmpty(consumeItems)) {
                            continue;
                        }

                        // 时间与已有的最后一项不同时才添加时间标题
                        if (count > 0) {
                            // A header is added only when the key differs from the last row
                            // already shown, so records that continue the same time key from the
                            // previous page stay under the existing header.
                            if (!TextUtils.equals(billItems.get(count - 1).time, key)) {
                                moreData.add(new BillItemEntity(1, key));
                            }
                        } else {
                            moreData.add(new BillItemEntity(1, key));
                        }

                        for (NobleBillListInfo.NobleBillInfo nobleBillInfo : consumeItems) {
                            BillItemEntity billItemEntity = new BillItemEntity(2);
                            // The key is copied into each record row so that the next page's
                            // header check can read it from the last row.
                            billItemEntity.nobleBillInfo = nobleBillInfo;
                            billItemEntity.time = key;
                            moreData.add(billItemEntity);
                        }
                    }
                }
                // Header rows count toward the 50-row threshold, and load-more is turned off only
                // when page 1 falls short.
                if (moreData.size() < 50) {
                    if (currentPage == 1) {
                        nobleBillAdapter.setEnableLoadMore(false);
                    }
                }
                nobleBillAdapter.addData(moreData);
            } else {
                if (currentPage == 1) {
                    // An empty first page shows the shared no-data text, while an empty later page
                    // ends paging.
                    showNoData(R.drawable.icon_common_failure, getResources().getString(R.string.bill_no_data_text));
                } else {
                    nobleBillAdapter.loadMoreEnd(true);
                }
            }
        }
    }
}
