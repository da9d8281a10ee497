/*
 * Shows the prize pool of one box type in a three-column grid with pull-to-refresh. newInstance
 * stores the type under the "isDiamondEgg" argument. Once onFindViews has wired the views,
 * initiate reads the type, attaches a BoxPrizeAdapter and calls onRefresh for the first load.
 * onRefresh fetches the box prizes, keeps the lists that match the type and replaces the adapter's
 * data.
 */
package com.dratavan.erban.treasure_box_new.prize;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.trello.rxlifecycle2.android.FragmentEvent;
import com.dratavan.box.bean.PrizeBoxData;
import com.dratavan.box.model.PrizeApiClient;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseFragment;
import com.dratavan.erban.treasure_box_new.adapter.BoxPrizeAdapter;
import com.dratavan.treasure_box.bean.PrizeInfo;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> 宝箱奖品列表 </p>
 */

public class BoxPrizeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private BoxPrizeAdapter adapter;
    /**
     * Box type read from the arguments in initiate; only the values 1 and 2 choose a prize list.
     */
    private int eggType;

    public static BoxPrizeFragment newInstance(int isDiamondEgg) {
        Bundle bundle = new Bundle();
        bundle.putInt("isDiamondEgg", isDiamondEgg);
        BoxPrizeFragment fragment = new BoxPrizeFragment();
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
        // that. Both success and failure stop the refresh spinner.
        PrizeApiClient.getInstance().getBoxPrizes()
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe((ServiceResult<PrizeBoxData> result) -> {
                    List<PrizeInfo> prizes = new ArrayList<>();
                    PrizeBoxData data = result.getData();
                    // Type 1 gives prizesOne followed by prizesCommon, and type 2 gives prizesTwo
                    // followed by prizesCommon. Any other type leaves the list empty, so the grid
                    // is cleared.
                    if (eggType == 1) {
                        prizes.addAll(data.prizesOne);
                        prizes.addAll(data.prizesCommon);
                    }
                    if (eggType == 2) {
                        prizes.addAll(data.prizesTwo);
                        prizes.addAll(data.prizesCommon);
                    }
                    adapter.setNewData(prizes);
                    adapter.notifyDataSetChanged();
                    swipeRefresh.setRefreshing(false);
                }, throwable -> swipeRefresh.setRefreshing(false));
    }

    @Override
    public void initiate() {
        eggType = getArguments().getInt("isDiamondEgg");
        // The adapter is created before the first onRefresh call because the response callback
        // writes into it. This needs recyclerView, which onFindViews must have set.
        adapter = new BoxPrizeAdapter();
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setAdapter(adapter);
        onRefresh();
    }
}
