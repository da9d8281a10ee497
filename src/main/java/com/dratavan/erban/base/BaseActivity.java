package com.dratavan.erban.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dratavan.erban.R;
import com.dratavan.erban.common.NoDataFragment;
import com.dratavan.erban.common.permission.PermissionActivity;
import com.dratavan.xchat_android_core.manager.IMBroadcastManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RoomEvent;
import com.dratavan.xchat_android_library.annotation.ContentLayout;
import com.evveza.im.business.message.entity.IMMessage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the app's screens: the dialog manager, toasts and permissions of
 * {@link PermissionActivity}, the title bar (R.id.title_bar), the status bar, the soft keyboard,
 * and status pages (loading, no data, network error) shown in the view R.id.status_layout.
 */
public class BaseActivity extends PermissionActivity {

    private static final String STATUS_TAG = "STATUS_TAG";

    protected Context context;
    protected TitleBar mTitleBar;
    /**
     * Disposed when the activity is destroyed.
     */
    protected CompositeDisposable mCompositeDisposable;
    /**
     * Set between onSaveInstanceState and the next onStart, when fragment transactions and
     * dialog fragments would throw.
     */
    protected boolean afterOnSavedInstanceState;
    private boolean hideInputMethodOutSide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        mCompositeDisposable = new CompositeDisposable();
        setStatusBar(needSteepStateBar());
        subscribeBroadcasts();
    }

    @Override
    protected void onStart() {
        super.onStart();
        afterOnSavedInstanceState = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        afterOnSavedInstanceState = true;
    }

    @Override
    protected void onDestroy() {
        mCompositeDisposable.dispose();
        super.onDestroy();
    }

    /**
     * From creation to destruction the screen hears the chat room's events and the two IMs'
     * broadcasts, on the main thread, through the three hooks below.
     */
    private void subscribeBroadcasts() {
        mCompositeDisposable.add(IMNetEaseManager.get().getChatRoomEventObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onReceiveChatRoomEvent));
        mCompositeDisposable.add(IMBroadcastManager.get().getWjBroadcastFlowable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onReceivedWjBroadcastMessage));
        mCompositeDisposable.add(IMBroadcastManager.get().getNimBroadcastFlowable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onReceivedNimBroadcastMessage));
    }

    /**
     * A chat room event (IMNetEaseManager's room event stream); screens override it.
     */
    protected void onReceiveChatRoomEvent(RoomEvent event) {
    }

    /**
     * A broadcast (system message) of the app's IM; screens override it.
     */
    protected void onReceivedWjBroadcastMessage(IMMessage broadcastMessage) {
    }

    /**
     * The JSON content of a NetEase broadcast; screens override it.
     */
    protected void onReceivedNimBroadcastMessage(String content) {
    }

    protected boolean isValid() {
        return !isFinishing() && !isDestroyed();
    }

    /* ------------------------------ status bar ------------------------------ */

    /**
     * Whether the screen draws under a transparent status bar ({@link #setStatusBar()}) and its
     * title bar covers the status bar. Otherwise the status bar takes {@link #setBgColor()}.
     */
    protected boolean needSteepStateBar() {
        return false;
    }

    /**
     * The colour resource of the status bar of a screen that is not steep; 0 keeps the theme's.
     */
    @ColorRes
    protected int setBgColor() {
        return 0;
    }

    /**
     * Makes the status bar transparent with the content drawn under it.
     */
    protected void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * A transparent status bar ({@link #setStatusBar()}) when transparent is set, else one of
     * {@link #setBgColor()}.
     */
    protected void setStatusBar(boolean transparent) {
        if (transparent) {
            setStatusBar();
        } else if (setBgColor() != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, setBgColor()));
        }
    }

    /**
     * Dark status bar icons (for a light background) when dark is set, else light ones.
     */
    public void StatusBarLightModes(boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * As {@link #StatusBarLightModes(boolean)}, on a status bar of the colour colorRes.
     */
    public void StatusBarLightModes(boolean dark, @ColorRes int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
        }
        StatusBarLightModes(dark);
    }

    /* ------------------------------ title bar ------------------------------ */

    /**
     * The layout's R.id.title_bar is mTitleBar from here on, for the screens' own initTitleBar.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        mTitleBar = findViewById(R.id.title_bar);
    }

    public void initTitleBar(String title) {
        initTitleBar(title, true);
    }

    public void initTitleBar(@StringRes int title) {
        initTitleBar(getString(title));
    }

    /**
     * Sets up the layout's R.id.title_bar with the title and, when showBack is set, a back button
     * that calls {@link #onLeftClickListener()}.
     */
    public void initTitleBar(String title, boolean showBack) {
        mTitleBar = findViewById(R.id.title_bar);
        if (mTitleBar != null) {
            mTitleBar.setImmersive(needSteepStateBar());
            mTitleBar.setTitle(title);
            mTitleBar.setLeftImageResource(showBack ? R.drawable.arrow_left : 0);
            mTitleBar.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLeftClickListener();
                }
            });
        }
    }

    /**
     * The title bar's back button: closes the screen.
     */
    protected void onLeftClickListener() {
        finish();
    }

    /* ------------------------------ soft keyboard ------------------------------ */

    public void hideIME() {
        View focus = getCurrentFocus();
        hideIME(focus != null ? focus : getWindow().getDecorView());
    }

    public void hideIME(View view) {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showIME(View view) {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && view != null) {
            view.requestFocus();
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * When set, a touch outside the focused text field closes the soft keyboard.
     */
    public void setHideInputMethodOutSide(boolean hide) {
        hideInputMethodOutSide = hide;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (hideInputMethodOutSide && event.getAction() == MotionEvent.ACTION_DOWN) {
            View focus = getCurrentFocus();
            if (focus instanceof EditText) {
                int[] location = new int[2];
                focus.getLocationOnScreen(location);
                boolean inside = event.getRawX() >= location[0] && event.getRawX() <= location[0] + focus.getWidth()
                        && event.getRawY() >= location[1] && event.getRawY() <= location[1] + focus.getHeight();
                if (!inside) {
                    hideIME(focus);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /* ------------------------------ status pages ------------------------------ */

    /**
     * The loading page; screens with a presenter or a binding offer it as showLoading().
     */
    void showLoadingPage() {
        showStatus(NoDataFragment.newInstance(R.layout.fragment_status_loading, 0, getString(R.string.status_loading)));
    }

    public void showNoData() {
        showNoData(getString(R.string.status_no_data));
    }

    public void showNoData(CharSequence tips) {
        showNoData(0, tips);
    }

    public void showNoData(int noDataIcon, CharSequence tips) {
        showStatus(NoDataFragment.newInstance(R.layout.fragment_no_data_large_iv, noDataIcon, tips));
    }

    /**
     * A network error page; a tap on it calls {@link #onReloadDate()}.
     */
    public void showNetworkErr() {
        NoDataFragment page = NoDataFragment.newInstance(R.layout.fragment_no_data_large_iv, 0,
                getString(R.string.status_network_error));
        page.setLoadListener(getLoadListener());
        showStatus(page);
    }

    /**
     * Removes the status page.
     */
    public void hideStatus() {
        FragmentManager manager = getSupportFragmentManager();
        Fragment page = manager.findFragmentByTag(STATUS_TAG);
        if (page != null) {
            manager.beginTransaction().remove(page).commitAllowingStateLoss();
        }
    }

    /**
     * What a tap on a status page does: {@link #onReloadDate()}.
     */
    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReloadDate();
            }
        };
    }

    /**
     * Loads the screen's data again; screens that offer reloading override it.
     */
    public void onReloadDate() {
    }

    private void showStatus(NoDataFragment page) {
        View container = findViewById(R.id.status_layout);
        if (container == null || !isValid()) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(container.getId(), page, STATUS_TAG)
                .commitAllowingStateLoss();
    }

    /**
     * The layout a screen's {@link ContentLayout} names (value, layout or layoutId), 0 when none.
     */
    static int contentLayout(Class<?> screen) {
        ContentLayout layout = screen.getAnnotation(ContentLayout.class);
        if (layout == null) {
            return 0;
        }
        if (layout.value() != 0) {
            return layout.value();
        }
        return layout.layout() != 0 ? layout.layout() : layout.layoutId();
    }
}
