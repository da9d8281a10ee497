/*
 * Shows the cars for sale as a two-column grid inside DecorationStoreActivity and loads them page
 * by page through CarShopViewModel. Tapping a car marks it selected in the adapter and sends it to
 * the host activity's price panel. When this tab becomes visible, or the first load or a refresh
 * finishes, the selected car's price is shown again. A loading flag stops the first load,
 * pull-to-refresh and load-more from running at the same time.
 */
package com.dratavan.erban.decoration.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;

import com.netease.nim.uikit.common.ui.recyclerview.decoration.SpacingDecoration;
import com.dratavan.erban.R;
import com.dratavan.erban.databinding.FragmentRecyclerBinding;
import com.dratavan.erban.base.BaseBindingFragment;
import com.dratavan.erban.decoration.adapter.CarShopAdapter;
import com.dratavan.erban.decoration.viewmodel.CarShopViewModel;
import com.dratavan.xchat_android_library.utils.DensityUtils;
import com.dratavan.xchat_android_core.decoration.car.bean.CarInfo;
import com.dratavan.xchat_android_core.utils.net.DontWarnObserver;
import com.dratavan.xchat_android_library.annotation.ContentLayout;
import com.dratavan.xchat_android_library.utils.ListUtils;

import java.util.List;

/**
 * 豪车商行列表
 */
@ContentLayout(R.layout.fragment_rexylerview_bind)
public class CarShopFragment extends BaseBindingFragment<FragmentRecyclerBinding> {

    private CarShopAdapter adapter;
    /**
     * Set to true when a request starts and back to false in the observer's accept, so loadCars
     * ignores calls while a page is still loading.
     */
    private boolean loading = false;
    private CarShopViewModel viewModel;
    /**
     * Set in onAttach by a cast, so attaching this fragment to any other activity throws
     * ClassCastException.
     */
    private DecorationStoreActivity storeActivity;

    public CarShopAdapter getAdapter() {
        return adapter;
    }

    /**
     * The resultId goes under "position" and the nick under "KEY_EXTRA_1". Only the nick is read
     * back, in initiate.
     */
    public static CarShopFragment newInstance(int resultId, String nick) {
        CarShopFragment fragment = new CarShopFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", resultId);
        bundle.putString("KEY_EXTRA_1", nick);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        storeActivity = (DecorationStoreActivity) activity;
    }

    @Override
    public void initiate() {
        viewModel = new CarShopViewModel();
        if (getArguments() != null) {
            viewModel.setNick(getArguments().getString("KEY_EXTRA_1"));
        }
        mBinding.setViewModel(viewModel);
        adapter = new CarShopAdapter(R.layout.item_car_shop, 3);
        // The whole list is redrawn, not just one cell, so the previously selected cell also loses
        // its highlight.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            adapter.setSelectIndex(position);
            adapter.notifyDataSetChanged();
            if (storeActivity != null) {
                storeActivity.showCarPrice((CarInfo) adapter1.getData().get(position));
            }
        });
        // Load-more appends a page and leaves the price panel alone. Refresh and the first load
        // restart the list and then show the selected price again.
        adapter.setOnLoadMoreListener(() -> loadCars(true, false));
        mBinding.swipeRefresh.setOnRefreshListener(() -> loadCars(false, true));

        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        mBinding.recyclerView.setLayoutManager(manager);
        final int spacing = DensityUtils.dip2px(mContext, 10.0F);
        mBinding.recyclerView.setAdapter(adapter);
        mBinding.recyclerView.addItemDecoration(new SpacingDecoration(spacing, spacing, true));
        loadCars(false, true);
    }

    /**
     * The bounds check skips stale selections. For example, if index 5 was selected and a refresh
     * returns 3 cars, nothing is shown.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && storeActivity != null) {
            List<CarInfo> data = adapter.getData();
            int index = adapter.getSelectIndex();
            if (!ListUtils.isListEmpty(data) && index < data.size()) {
                storeActivity.showCarPrice(data.get(index));
            }
        }
    }

    private void loadCars(boolean isLoadMore, boolean needShowPrice) {
        if (loading) return;
        loading = true;
        viewModel.loadData(isLoadMore)
                .compose(bindToLifecycle())
                .doAfterTerminate(() -> {
                    // true re-shows the selected car's price if this tab is visible. false shows nothing.
                    if (needShowPrice && getUserVisibleHint()) {
                        // Reuses the visibility path above to show the selected car's price on the
                        // host activity.
                        setUserVisibleHint(true);
                    }
                })
                .subscribe(new DontWarnObserver<List<CarInfo>>() {
                    @Override
                    public void accept(List<CarInfo> carInfoList, String errorStr) {
                        super.accept(carInfoList, errorStr);
                        loading = false;
                    }
                });
    }


}
