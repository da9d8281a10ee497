/*
 * Lists win records in a vertical list with pull-to-refresh, reusing the fragment_box_prize
 * layout. newInstance stores the type under "isDiamondEgg". Once onFindViews has wired the views,
 * initiate reads the type, attaches a HitballRecordAdapter and calls onRefresh for the first load.
 * onRefresh requests the records with the arguments 1 and 300 and gives the returned list to the
 * adapter.
 */
package com.dratavan.erban.treasure_box_new.prize;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.trello.rxlifecycle2.android.FragmentEvent;
import com.dratavan.box.model.PrizeApiClient;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseFragment;
import com.dratavan.erban.treasure_box_new.adapter.HitballRecordAdapter;
import com.dratavan.treasure_box.bean.PrizeInfo;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;

import java.util.List;

/**
 * <p> 获奖记录内容 </p>
 */
public class HitballRecordFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private HitballRecordAdapter adapter;
    private int eggType;

    public static HitballRecordFragment newInstance(int isDiamondEgg) {
        Bundle bundle = new Bundle();
        bundle.putInt("isDiamondEgg", isDiamondEgg);
        HitballRecordFragment fragment = new HitballRecordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_box_prize;
    }

    @Override
    public void onFindViews() {
        swipeRefresh = mView.findViewById(R.id.swipe_refresh);
        recyclerView = mView.findViewById(R.id.recycler_view);
        swipeRefresh.setOnRefreshListener(this);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onRefresh() {
        // The subscription ends at the fragment's DESTROY event, so its callbacks do not run after
        // that. Both a result and an error stop the refresh spinner.
        PrizeApiClient.getInstance().getHitballRecords(1, 300)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe((ServiceResult<List<PrizeInfo>> result) -> {
                    List<PrizeInfo> data = result.getData();
                    // The returned list replaces the adapter's data rather than being appended, so
                    // each refresh shows only the latest response.
                    adapter.setNewData(data);
                    adapter.notifyDataSetChanged();
                    swipeRefresh.setRefreshing(false);
                }, throwable -> swipeRefresh.setRefreshing(false));
    }

    @Override
    public void initiate() {
        eggType = getArguments().getInt("isDiamondEgg");
        // The adapter must exist before the first onRefresh call because the response callback
        // writes into it. This needs recyclerView, which onFindViews must have set.
        adapter = new HitballRecordAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        onRefresh();
    }
}
