/*
 * Lists the cars owned by a user in a two-column grid and lets the host MyDecorationActivity show
 * price details for the selected car. The uid comes from the KEY_EXTRA_1 argument and is passed to
 * CarViewModel before the first load. Every load goes through requestData, whose terminate
 * callback switches between the empty state and the list and pushes the selected car when asked.
 * driveCar sends the choice to CarModel and, on success, rewrites the using flag of every loaded
 * car locally instead of reloading.
 */
package com.dratavan.erban.decoration.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;

import com.netease.nim.uikit.common.ui.recyclerview.decoration.SpacingDecoration;
import com.dratavan.erban.R;
import com.dratavan.erban.databinding.FragmentRecyclerBinding;
import com.dratavan.erban.base.BaseBindingFragment;
import com.dratavan.erban.decoration.adapter.CarShopAdapter;
import com.dratavan.erban.decoration.viewmodel.CarViewModel;
import com.dratavan.erban.ui.widget.LoadingDialog;
import com.dratavan.xchat_android_library.utils.DensityUtils;
import com.dratavan.xchat_android_core.decoration.car.CarModel;
import com.dratavan.xchat_android_core.decoration.car.bean.CarInfo;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.utils.net.DontWarnObserver;
import com.dratavan.xchat_android_library.annotation.ContentLayout;
import com.dratavan.xchat_android_library.utils.ListUtils;
import com.dratavan.xchat_android_library.utils.ToastUtils;

import java.util.List;

@ContentLayout(layoutId = R.layout.fragment_rexylerview_bind)
public class MyCarFragment extends BaseBindingFragment<FragmentRecyclerBinding> {

    private CarShopAdapter adapter;
    private CarViewModel viewModel;
    private MyDecorationActivity activity;

    public CarShopAdapter getAdapter() {
        return adapter;
    }

    public static MyCarFragment newInstance(int showIndex, String uid) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", showIndex);
        // The uid is stored under KEY_EXTRA_1, the key initiate reads it from.
        bundle.putString("KEY_EXTRA_1", uid);
        MyCarFragment fragment = new MyCarFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException unless the host is a MyDecorationActivity.
        this.activity = (MyDecorationActivity) activity;
    }

    @Override
    public void initiate() {
        viewModel = new CarViewModel();

        if(getArguments() != null){
            viewModel.setUid(getArguments().getString("KEY_EXTRA_1"));
        }

        mBinding.setViewModel(viewModel);

        adapter = new CarShopAdapter(R.layout.item_car_shop, 3);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            this.adapter.setSelectedPosition(position);
            // Redraws the whole grid so the new selection is rendered.
            this.adapter.notifyDataSetChanged();
            if (activity != null) {
                activity.showMyCarPrice((CarInfo) adapter.getData().get(position), position);
            }
        });
        adapter.setOnLoadMoreListener(() -> {

            requestData(true, false);

        });
        mBinding.swipeRefresh.setOnRefreshListener(() -> {

            requestData(false, false);
        });
        mBinding.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        int space = DensityUtils.dpToPx(mContext, 10.0F);
        mBinding.recyclerView.setAdapter(adapter);
        mBinding.recyclerView.addItemDecoration(new SpacingDecoration(space, space, true));

        // The price is pushed after the first load only when the fragment was created at position
        // 1: newInstance(1, uid) shows it, while newInstance(0, uid) leaves it to the visible-tab
        // path.
        requestData(false, getArguments().getInt("position") ==1);
    }

    private boolean isLoading = false;

    /**
     * @param isLoadMore      是否是加载更多
     */
    private void requestData(boolean isLoadMore, boolean isUpdatePrice) {
        // A call made while a request is in flight is ignored.
        if(isLoading) return;
        isLoading = true;
        viewModel.loadData(isLoadMore)
                .compose(bindToLifecycle())
                .doAfterTerminate(() -> {
                    adapter.notifyDataSetChanged();
                    if (ListUtils.isEmpty(adapter.getData())) {
                        // With no cars the host also hides its price panel, so no price from an
                        // earlier list stays shown.
                        showNoData(R.drawable.icon_common_failure, "亲爱的用户，你还没有座驾哦!");
                        if (activity != null) {
                            activity.hidePrice();
                        }
                    } else {
                        hideStatus();
                        if (isUpdatePrice) {
                            showCurrentCarPrice();
                        }
                    }
                    isLoading = false;
                    mBinding.swipeRefresh.setRefreshing(false);
                })
                       .subscribe(new DontWarnObserver<List<CarInfo>>() {
                           @Override
                           public void accept(List<CarInfo> carInfos, String s) {

                               super.accept(carInfos, s);
                               isLoading = false;
                           }
                       });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && activity != null) {
            List<CarInfo> data = adapter.getData();
            int firstPos = adapter.getSelectedPosition();
            // The bounds check covers a selected position left over from a longer list after a
            // refresh returned fewer cars.
            if (!ListUtils.isEmpty(data) && firstPos < data.size()) {
                activity.showMyCarPrice(data.get(firstPos), firstPos);
            }
        }
    }

    /**
     * Does the same lookup as the visible-tab path, but catches and prints any exception thrown by
     * the host; called after a load and after a successful drive.
     */
    public void showCurrentCarPrice() {
        if (activity != null) {
            try {
                List<CarInfo> data = adapter.getData();
                int firstPos = adapter.getSelectedPosition();
                if (!ListUtils.isEmpty(data) && firstPos < data.size()) {
                    activity.showMyCarPrice(data.get(firstPos), firstPos);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    @SuppressLint("CheckResult")
    public void driveCar(int position) {
        // Out-of-range positions and null items return before any dialog or request is started.
        if (position < 0 || position >= adapter.getData().size()) return;

        final CarInfo item = adapter.getItem(position);
        if (item == null) return;

        // Tapping the car already in use sends 0, otherwise its carId. For an in-use car with id
        // 5, 0 is sent and the success loop below sets every loaded car to not in use, unless one
        // has carId 0.
        final int selectedCarId = item.isUsing() ? 0 : item.getCarId();

        final LoadingDialog loadingDialog = new LoadingDialog(mContext);
        loadingDialog.show();
        CarModel.get().driveThisCar(selectedCarId).subscribe((result, throwable) -> {
                // The dialog closes first on every outcome, since this callback receives either a
                // result or a throwable.
                loadingDialog.dismiss();
                if(result != null && result.isSuccess()) {
                    // Refreshes the cached login user info after the server accepted the change.
                    UserModel.get().onlyUpdateLoginUserInfoCache();
                    // Only cars whose id equals the sent id are marked in use; all others are
                    // cleared.
                    for(CarInfo info : adapter.getData()) {
                        if (selectedCarId == info.getCarId()) {
                            info.setUsing(1);
                        } else {
                            info.setUsing(0);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    showCurrentCarPrice();
                } else if(result != null && !result.isSuccess()) {
                    ToastUtils.show("设置失败: 网络异常！");
                } else if(throwable != null) {
                    ToastUtils.show("设置失败: 网络异常！");
                } else {
                    ToastUtils.show("设置失败: 网络异常！");
                }
        });
    }
}
