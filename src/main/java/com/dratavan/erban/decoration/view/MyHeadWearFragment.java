/*
 * Shows the head wear the current user owns in a three-column grid and links it to the bottom info
 * area of the host MyDecorationActivity. loadHeadWears fetches the first page and drops the entry
 * with headwear id 0. It then either shows the empty state or pushes the selected item to the
 * host. wearItem toggles wearing through the view model; on success it rewrites every item's used
 * flag, posts UpdateWearEvent and refreshes the current user. showBuyDialog opens the renewal
 * dialog, and on purchase extends the item locally before reloading from the server.
 */
package com.dratavan.erban.decoration.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.netease.nim.uikit.common.ui.recyclerview.decoration.SpacingDecoration;
import com.dratavan.erban.R;
import com.dratavan.erban.common.NoDataFragment;
import com.dratavan.erban.databinding.MyDecorationCommonBinding;
import com.dratavan.erban.base.BaseBindingFragment;
import com.dratavan.erban.decoration.adapter.MyHeadWearAdapter;
import com.dratavan.erban.decoration.viewmodel.HeadWearViewModel;
import com.dratavan.erban.decoration.dialog.DecorationDialogHelper;
import com.dratavan.xchat_android_library.utils.DensityUtils;
import com.dratavan.xchat_android_core.decoration.headwear.bean.HeadWearInfo;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.event.UpdateWearEvent;
import com.dratavan.xchat_android_core.utils.net.DontWarnObserver;
import com.dratavan.xchat_android_library.annotation.ContentLayout;
import com.dratavan.xchat_android_library.utils.ListUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 我的头饰
 */
@ContentLayout(layoutId = R.layout.frg_my_decoration_common)
public class MyHeadWearFragment extends BaseBindingFragment<MyDecorationCommonBinding> {
    private MyHeadWearAdapter adapter;
    private HeadWearViewModel viewModel;
    private MyDecorationActivity activity;

    public MyHeadWearAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void initiate() {
        viewModel = new HeadWearViewModel(this);
        viewModel.setMine(true);
        mBinding.setViewModel(viewModel);

        adapter = new MyHeadWearAdapter(R.layout.item_head_wear, 9);
        // The parameter adapter shadows the field; the field stores the selection and the
        // parameter supplies the clicked item.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            this.adapter.setSelectedPosition(position);
            if (activity != null) {
              activity.updateMyWearBottomInfo((HeadWearInfo) adapter.getData().get(position), position);
            }
        });

        // Only refresh is wired and no load-more listener is set, so only the first page is ever
        // requested.
        mBinding.swipeRefresh.setOnRefreshListener(() -> {
            loadHeadWears();
        });
        mBinding.recyclerView.setAdapter(adapter);
        mBinding.recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));

        int space = DensityUtils.dpToPx(mContext, 10.0F);
        mBinding.recyclerView.addItemDecoration(new SpacingDecoration(space, space, true));

        loadHeadWears();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MyDecorationActivity) activity;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && activity != null) {
            List<HeadWearInfo> data = adapter.getData();
            int firstPos = adapter.getSelectedPosition();
            if (!ListUtils.isEmpty(data) && firstPos < data.size()) {
              activity.updateMyWearBottomInfo(data.get(firstPos), firstPos);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Guards loadHeadWears against overlapping requests; it is reset in the finally block of the
     * terminate callback.
     */
    boolean isLoading = false;
    private Disposable disposable;

    private void loadHeadWears() {
        if(isLoading) return;
        isLoading = true;
        // Always requests the first page; the Disposable is kept so onDestroyView can dispose it.
        disposable = viewModel.loadData(false).compose(bindToLifecycle())
            .doAfterTerminate(() -> {
                List<HeadWearInfo> data = adapter.getData();
                // 0 表示卸下佩戴的头饰，这里过滤掉
                for (HeadWearInfo headWear : data) {
                    if (headWear.getHeadwearId() == 0) {
                        data.remove(headWear);
                        break;
                    }
                }
                if (ListUtils.isEmpty(adapter.getData())) {
                    showNoData(R.drawable.icon_common_failure, "亲爱的用户，你还没有头饰哦!");
                    if (activity != null) {
                        activity.hidePrice();
                    }
                } else {
                    hideStatus();
                }

                // Notifies after the removal so the grid matches the filtered list.
                adapter.notifyDataSetChanged();

                // If the stored selection is past the end of the shortened list, the resulting
                // IndexOutOfBoundsException is caught here so the finally block still runs.
                try {
                    if (activity != null && !ListUtils.isEmpty(adapter.getData())) {
                        activity.updateMyWearBottomInfo(adapter.getData().get(adapter.getSelectedPosition())
                                                                     , adapter.getSelectedPosition());
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success, on error and after any exception above, so the spinner
                    // always stops and the next load is allowed.
                    mBinding.swipeRefresh.setRefreshing(false);
                    isLoading = false;
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe();

    }




    @Override
    @SuppressLint("ResourceType")
    public void showNoData(View rootView, int noDataIcoResId, CharSequence noDataTips) {
        if (!checkActivityValid()) {
            return;
        }
        if (rootView == null) {
            return;
        }
        View view = rootView.findViewById(R.id.status_layout);
        if (view == null || view.getId() <= 0) {
            return;
        }
        NoDataFragment noDataFragment = NoDataFragment.newInstance(
            R.layout.fragment_no_data_large_iv,
            noDataIcoResId,
            noDataTips
        );

        noDataFragment.setLoadListener(getLoadListener());

        // commitAllowingStateLoss avoids an IllegalStateException when this runs after the
        // fragment's state was saved.
        getChildFragmentManager()
            .beginTransaction()
            .replace(view.getId(), noDataFragment, "STATUS_TAG")
            .commitAllowingStateLoss();
    }

    /**
     * 使用头饰
     * @param position 头饰在列表中的位置
     */
    public void wearItem(int position) {
        HeadWearInfo headWearInfo = adapter.getData().get(position);

        // Tapping the item being worn sends 0, which takes it off; otherwise its id is sent. With
        // item 7 worn and tapped, 0 is sent, and since the id 0 entry was filtered out at load,
        // the loop leaves every item unworn.
        int selectedWearId = headWearInfo.isUsed() ? 0 : headWearInfo.getHeadwearId();

        viewModel.useHeadWear(String.valueOf(selectedWearId))
                .compose(bindToLifecycle())
                .subscribe(new DontWarnObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        // Only items whose id equals the sent id are marked worn; all others are
                        // cleared.
                        for (int i = 0; i < adapter.getData().size(); i++) {
                            if (selectedWearId == adapter.getData().get(i).getHeadwearId()) {
                                adapter.getData().get(i).setUsed(true);
                            } else {
                                adapter.getData().get(i).setUsed(false);
                            }
                        }
                        adapter.notifyDataSetChanged();

                        EventBus.getDefault().post(new UpdateWearEvent());
                        //更新佩戴状态
                        if (activity != null && !ListUtils.isEmpty(adapter.getData())
                                && adapter.getSelectedPosition() < adapter.getData().size()) {
                            // The host's bottom info is refreshed for the selected item, which may
                            // differ from the one just toggled.
                            activity.setUserSate(adapter.getData().get(adapter.getSelectedPosition()), adapter.getSelectedPosition());
                        }
                        //更新当前用户信息
                        UserModel.get().updateCurrentUserInfo().subscribe();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // On failure no flags change; only the error message is shown.
                        toast(throwable.getMessage());
                    }
                });
    }

    /**
     * 弹出续费弹窗，购买成功时使头饰生效
     */
    public void showBuyDialog(final int position) {

        HeadWearInfo get = adapter.getItem(position);
        // A missing item at this position ends the call without showing a dialog.
        if (get == null) {
            return;
        }

        final HeadWearInfo headWearInfo = get;

        DecorationDialogHelper.Options options = new DecorationDialogHelper.OptionsBuilder()
                .setDecoration(headWearInfo)
                .setType(1)
                .build();

        DecorationDialogHelper helper = new DecorationDialogHelper(mContext, getDialogManager(), options);
        helper.show();
        helper.setCallback(new DecorationDialogHelper.Callback() {
            @Override
            public void onHeadwearBought() {
                // Remaining days are extended by the bought period; otherwise the period starts
                // fresh. For example, 3 remaining plus 30 bought gives 33, while 0 remaining gives
                // 30.
                if (headWearInfo.getExpireDays() > 0) {
                    headWearInfo.setExpireDays(headWearInfo.getExpireDays() + headWearInfo.getDays());
                } else {
                    headWearInfo.setExpireDays(headWearInfo.getDays());
                }
                headWearInfo.setStatus(1);
                // The item is written back and redrawn at once, then loadHeadWears replaces it
                // with server data; a reload already in flight makes that call a no-op.
                adapter.getData().set(position, headWearInfo);
                adapter.notifyItemChanged(position);
                loadHeadWears();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the host and the view model's reference to this fragment, disposes the load
        // subscription, and unbinds the view model from the layout.
        activity = null;
        viewModel.view = null;
        if (disposable != null) {
            disposable.dispose();
        }

        mBinding.setViewModel(null);
    }
}
