package com.dratavan.erban.base;

import android.os.Bundle;

import com.dratavan.xchat_android_library.base.AbstractMvpPresenter;
import com.dratavan.xchat_android_library.base.MvpView;
import com.dratavan.xchat_android_library.base.annotation.CreatePresenter;
import com.dratavan.xchat_android_library.base.annotation.PresenterBinding;

/**
 * A screen with a presenter. The presenter is the class its {@link PresenterBinding} or
 * {@link CreatePresenter} annotation names; it is attached to this screen (its view, V) when the
 * screen is created, follows the screen's life, and is detached when the screen is destroyed,
 * so streams bound with its bindUntilEvent / bindToLifecycle end there.
 */
public class BaseMvpActivity<V extends MvpView, P extends AbstractMvpPresenter<V>> extends BaseActivity {

    private P mMvpPresenter;

    /**
     * The presenter, created on first use; null when the class names none.
     */
    public P getMvpPresenter() {
        if (mMvpPresenter == null) {
            mMvpPresenter = createPresenter(getClass());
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        P presenter = getMvpPresenter();
        if (presenter != null) {
            presenter.attachMvpView((V) this);
            presenter.onCreatePresenter(savedInstanceState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mMvpPresenter != null) {
            mMvpPresenter.onStartPresenter();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMvpPresenter != null) {
            mMvpPresenter.onResumePresenter();
        }
    }

    @Override
    protected void onPause() {
        if (mMvpPresenter != null) {
            mMvpPresenter.onPausePresenter();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (mMvpPresenter != null) {
            mMvpPresenter.onStopPresenter();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mMvpPresenter != null) {
            mMvpPresenter.onDestroyPresenter();
        }
        super.onDestroy();
    }

    /**
     * A new presenter of the class the view's annotations name: PresenterBinding's value or
     * presenter, else CreatePresenter's value; null when neither names one.
     */
    @SuppressWarnings("unchecked")
    static <P> P createPresenter(Class<?> viewClass) {
        Class<?> type = null;
        PresenterBinding binding = viewClass.getAnnotation(PresenterBinding.class);
        if (binding != null) {
            type = binding.value() != AbstractMvpPresenter.class ? binding.value() : binding.presenter();
        }
        CreatePresenter create = viewClass.getAnnotation(CreatePresenter.class);
        if ((type == null || type == AbstractMvpPresenter.class) && create != null) {
            type = create.value();
        }
        if (type == null || type == AbstractMvpPresenter.class) {
            return null;
        }
        try {
            return (P) type.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("Cannot create the presenter " + type.getName(), e);
        }
    }
}
