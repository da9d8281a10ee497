/*
 * Shows a paged three-column grid of head wear items for sale and keeps the price panel of the
 * host DecorationStoreActivity in step with the selected item. The first load, pull-to-refresh and
 * load-more all go through requestData, which uses the isLoading flag to let only one request run
 * at a time. Tapping an item, or the tab becoming visible, pushes the selected item to the host.
 * onAttach must run before these callbacks can reach the host. onDestroyView drops the host and
 * the view model's view, and disposes the live subscription.
 */
package com.dratavan.erban.decoration.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;

import com.netease.nim.uikit.common.ui.recyclerview.decoration.SpacingDecoration;
import com.dratavan.erban.R;
import com.dratavan.erban.databinding.FragmentRecyclerBinding;
import com.dratavan.erban.base.BaseBindingFragment;
import com.dratavan.erban.decoration.adapter.HeadWearShopAdapter;
import com.dratavan.erban.decoration.viewmodel.HeadWearViewModel;
import com.dratavan.xchat_android_library.utils.DensityUtils;
import com.dratavan.xchat_android_core.decoration.headwear.bean.HeadWearInfo;
import com.dratavan.xchat_android_core.utils.net.DontWarnObserver;
import com.dratavan.xchat_android_library.annotation.ContentLayout;
import com.dratavan.xchat_android_library.utils.ListUtils;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 头饰商城
 */
@ContentLayout(layoutId = R.layout.fragment_rexylerview_bind)
public class HeadWearShopFragment extends BaseBindingFragment<FragmentRecyclerBinding> {
    private HeadWearShopAdapter adapter;
    private HeadWearViewModel viewModel;
    private DecorationStoreActivity activity;
    /**
     * Subscription of the latest request, kept so onDestroyView can dispose it.
     */
    private Disposable disposable;

    public HeadWearShopAdapter getAdapter() {
        return adapter;
    }

    /**
     * Only the uid argument is read back, in initiate, where it is handed to the view model.
     */
    public static HeadWearShopFragment newInstance(int showIndex, String uid) {
        HeadWearShopFragment fragment = new HeadWearShopFragment();
        Bundle args = new Bundle();
        args.putInt("position", showIndex);
        args.putString("uid", uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is attached to any other activity
        // type.
        this.activity = (DecorationStoreActivity) activity;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // activity is null before attach and after onDestroyView; the selected position indexes
        // the current list to pick the item whose price is shown.
        if (isVisibleToUser && activity != null) {
            if (!ListUtils.isEmpty(adapter.getData())) {
                activity.showHeadWearPrice(adapter.getData().get(adapter.getSelectedPosition()));
            }
        }
    }

    @Override
    public void initiate() {
        viewModel = new HeadWearViewModel(this);
        viewModel.setUid(getArguments().getString("uid"));
        mBinding.setViewModel(viewModel);
        adapter = new HeadWearShopAdapter(R.layout.item_head_wear, 9);
        // The lambda's adapter parameter shadows the field, so this.adapter stores the selection
        // while the parameter supplies the clicked item.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            this.adapter.setSelectedPosition(position);
            if (activity != null) {
                activity.showHeadWearPrice((HeadWearInfo) adapter.getData().get(position));
            }
        });

        adapter.setOnLoadMoreListener(() -> {
            requestData(true, false);

        });
        mBinding.swipeRefresh.setOnRefreshListener(() -> {
            requestData(false, false);
        });
        mBinding.recyclerView.setAdapter(adapter);
        mBinding.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // 10 dp is converted to pixels and used as both the horizontal and the vertical gap
        // between cells.
        int space = DensityUtils.dpToPx(mContext, 10.0F);
        mBinding.recyclerView.addItemDecoration(new SpacingDecoration(space, space, true));

        // The first load asks for the price to be pushed once data arrives.
        requestData(false, true);
    }

    private boolean isLoading = false;

    private void requestData(boolean isLoadMore, boolean updatePrice) {
        // A call made while another is in flight is dropped, not queued; isLoading is cleared in
        // accept, and the Disposable from onSubscribe is kept for onDestroyView.
        if (isLoading) {
            return;
        }
        isLoading = true;
        // When the list arrives and updatePrice is set, a tab that is currently visible reuses
        // the visible-tab path to push the selected price. The visibility hint is left as it is.
        viewModel.loadData(isLoadMore)
                .compose(bindToLifecycle())
                .doAfterSuccess(list -> {
                    if (updatePrice && getUserVisibleHint()) {
                        setUserVisibleHint(true);
                    }
                })
                .subscribe(new DontWarnObserver<List<HeadWearInfo>>() {
                    @Override
                    public void accept(List<HeadWearInfo> headWearInfos, String s) {
                        super.accept(headWearInfos, s);
                        isLoading = false;
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                        super.onSubscribe(d);
                        disposable = d;
                    }
                });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the binding's view model, the context, the host and the view model's
        // back-reference, then disposes the last request's subscription.
        mBinding.setViewModel(null);
        mContext = null;
        activity = null;
        viewModel.view = null;
        if (disposable != null) {
            disposable.dispose();
        }
    }

}
