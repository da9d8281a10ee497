package com.dratavan.erban.base;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.view.View;

import com.dratavan.erban.BR;
import com.dratavan.erban.R;
import com.dratavan.xchat_android_library.annotation.ContentLayout;

/**
 * A screen whose layout, named by its {@link ContentLayout}, is a data-binding layout: the
 * binding is mBinding, the layout's R.id.title_bar is mTitleBar, the screen is the layout's
 * clickListener (if it has one), and {@link #init()} runs once these are set.
 */
public abstract class BaseBindingActivity<T extends ViewDataBinding> extends BaseActivity implements View.OnClickListener {

    protected T mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, contentLayout(getClass()));
        mTitleBar = findViewById(R.id.title_bar);
        mBinding.setVariable(BR.clickListener, this);
        init();
    }

    /**
     * Sets the screen up once its binding exists.
     */
    protected abstract void init();

    @Override
    public void onClick(View v) {
    }

    /**
     * Shows the loading page in R.id.status_layout.
     */
    public void showLoading() {
        showLoadingPage();
    }
}
