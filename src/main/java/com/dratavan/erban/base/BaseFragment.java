package com.dratavan.erban.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratavan.erban.R;
import com.dratavan.erban.common.NoDataFragment;
import com.dratavan.erban.common.permission.PermissionActivity;
import com.dratavan.erban.common.widget.dialog.CommonDialog;
import com.dratavan.xchat_android_library.utils.ToastUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle2.components.support.RxFragment;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the app's fragments. Its view is inflated from {@link #getRootLayoutId()} into
 * mView; then, once the view is created, {@link #onFindViews()}, {@link #onSetListener()} and
 * {@link #initiate()} run, once per view. The arguments reach {@link #onInitArguments(Bundle)} when the fragment is created.
 * Status pages (loading, no data, network error) show in the view R.id.status_layout.
 */
public class BaseFragment extends RxFragment {

    private static final String STATUS_TAG = "STATUS_TAG";

    /**
     * The log tag: the class's simple name.
     */
    protected final String TAG = getClass().getSimpleName();
    protected View mView;
    protected Context mContext;
    /**
     * Disposed when the fragment is destroyed.
     */
    protected CompositeDisposable mCompositeDisposable;
    private CommonDialog dialogManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCompositeDisposable = new CompositeDisposable();
        onInitArguments(getArguments());
        restoreState(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(getRootLayoutId(), container, false);
        return mView;
    }

    /** After onViewCreated, so that a subclass's own view lookups there come first. */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onFindViews();
        onSetListener();
        initiate();
    }

    @Override
    public void onDestroy() {
        mCompositeDisposable.dispose();
        super.onDestroy();
    }

    /**
     * The fragment's layout; by default the one its ContentLayout annotation names.
     */
    @LayoutRes
    public int getRootLayoutId() {
        return BaseActivity.contentLayout(getClass());
    }

    /**
     * Reads the fragment's arguments (null when it has none).
     */
    protected void onInitArguments(@Nullable Bundle arguments) {
    }

    /**
     * Restores what onSaveInstanceState kept (null on a first start), before the views are found.
     */
    protected void restoreState(@Nullable Bundle savedInstanceState) {
    }

    public void onFindViews() {
    }

    public void onSetListener() {
    }

    public void initiate() {
    }

    /**
     * The host screen passes on a new intent.
     */
    public void onNewIntent(Intent intent) {
    }

    /**
     * The host screen's dialog manager.
     */
    public CommonDialog getDialogManager() {
        FragmentActivity activity = getActivity();
        if (activity instanceof PermissionActivity) {
            return ((PermissionActivity) activity).getDialogManager();
        }
        if (dialogManager == null) {
            dialogManager = new CommonDialog(activity);
        }
        return dialogManager;
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    /**
     * Whether the fragment is attached to a screen that is not finishing.
     */
    public boolean checkActivityValid() {
        FragmentActivity activity = getActivity();
        return isAdded() && activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public void toast(String message) {
        ToastUtils.show(getContext(), message);
    }

    public void toast(@StringRes int message) {
        toast(getString(message));
    }

    /**
     * Emits true when every permission is granted (asking for the missing ones), else false.
     */
    public Observable<Boolean> checkPermission(String... permissions) {
        return new RxPermissions(this).request(permissions);
    }

    /* ------------------------------ status pages ------------------------------ */

    /**
     * The loading page; fragments with a presenter or a binding offer it as showLoading().
     */
    void showLoadingPage() {
        showStatus(NoDataFragment.newInstance(R.layout.fragment_status_loading, 0, getString(R.string.status_loading)));
    }

    public void showNoData() {
        showNoData(0, getString(R.string.status_no_data));
    }

    public void showNoData(int noDataIcon, CharSequence tips) {
        showNoData(mView, noDataIcon, tips);
    }

    /**
     * The no-data page in rootView's R.id.status_layout; a tap on it calls {@link #onReloadData()}.
     */
    public void showNoData(View rootView, int noDataIcon, CharSequence tips) {
        NoDataFragment page = NoDataFragment.newInstance(R.layout.fragment_no_data_large_iv, noDataIcon, tips);
        page.setLoadListener(getLoadListener());
        showStatus(rootView, page);
    }

    /**
     * A network error page; a tap on it calls {@link #onReloadData()}.
     */
    public void showNetworkErr() {
        showReloadPage(R.string.status_network_error);
    }

    /**
     * A failed-load page; a tap on it calls {@link #onReloadData()}.
     */
    public void showReload() {
        showReloadPage(R.string.status_reload);
    }

    /**
     * Removes the status page.
     */
    public void hideStatus() {
        if (!isAdded()) {
            return;
        }
        Fragment page = getChildFragmentManager().findFragmentByTag(STATUS_TAG);
        if (page != null) {
            getChildFragmentManager().beginTransaction().remove(page).commitAllowingStateLoss();
        }
    }

    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReloadData();
            }
        };
    }

    /**
     * Loads the fragment's data again; fragments that offer reloading override it.
     */
    public void onReloadData() {
    }

    private void showReloadPage(@StringRes int tips) {
        NoDataFragment page = NoDataFragment.newInstance(R.layout.fragment_no_data_large_iv, 0, getString(tips));
        page.setLoadListener(getLoadListener());
        showStatus(mView, page);
    }

    private void showStatus(NoDataFragment page) {
        showStatus(mView, page);
    }

    private void showStatus(View rootView, NoDataFragment page) {
        View container = rootView != null ? rootView.findViewById(R.id.status_layout) : null;
        if (container == null || !checkActivityValid()) {
            return;
        }
        getChildFragmentManager().beginTransaction()
                .replace(container.getId(), page, STATUS_TAG)
                .commitAllowingStateLoss();
    }
}
