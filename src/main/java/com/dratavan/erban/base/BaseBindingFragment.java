package com.dratavan.erban.base;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratavan.xchat_android_library.annotation.ContentLayout;

/**
 * A fragment whose layout, named by its {@link ContentLayout}, is a data-binding layout: the
 * binding is mBinding (null when the layout is a plain one) and its root is mView.
 */
public class BaseBindingFragment<T extends ViewDataBinding> extends BaseFragment {

    protected T mBinding;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, getRootLayoutId(), container, false);
        mView = mBinding != null ? mBinding.getRoot() : inflater.inflate(getRootLayoutId(), container, false);
        return mView;
    }

    /**
     * Shows the loading page in R.id.status_layout.
     */
    public void showLoading() {
        showLoadingPage();
    }
}
