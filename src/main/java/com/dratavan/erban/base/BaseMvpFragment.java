package com.dratavan.erban.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dratavan.xchat_android_library.base.AbstractMvpPresenter;
import com.dratavan.xchat_android_library.base.MvpView;

/**
 * A fragment with a presenter, made and joined to the fragment's life as in
 * {@link BaseMvpActivity}: attached when the fragment is created, detached when it is destroyed.
 */
public class BaseMvpFragment<V extends MvpView, P extends AbstractMvpPresenter<V>> extends BaseFragment {

    private P mMvpPresenter;

    /**
     * The presenter, created on first use; null when the class names none.
     */
    public P getMvpPresenter() {
        if (mMvpPresenter == null) {
            mMvpPresenter = BaseMvpActivity.createPresenter(getClass());
        }
        return mMvpPresenter;
    }

    /**
     * Shows the loading page in R.id.status_layout.
     */
    public void showLoading() {
        showLoadingPage();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        P presenter = getMvpPresenter();
        if (presenter != null) {
            presenter.attachMvpView((V) this);
            presenter.onCreatePresenter(savedInstanceState);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mMvpPresenter != null) {
            mMvpPresenter.onStartPresenter();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMvpPresenter != null) {
            mMvpPresenter.onResumePresenter();
        }
    }

    @Override
    public void onPause() {
        if (mMvpPresenter != null) {
            mMvpPresenter.onPausePresenter();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        if (mMvpPresenter != null) {
            mMvpPresenter.onStopPresenter();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (mMvpPresenter != null) {
            mMvpPresenter.onDestroyPresenter();
        }
        super.onDestroy();
    }
}
