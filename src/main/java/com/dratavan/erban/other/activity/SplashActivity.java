package com.dratavan.erban.other.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.dratavan.erban.R;
import com.dratavan.erban.UserNavigator;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.databinding.SplashAdBinding;
import com.dratavan.erban.guide.GuideActivity;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.auth.event.LogoutEvent;
import com.dratavan.xchat_android_core.user.event.NeedCompleteInfoEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The launcher. Shows the splash for a few seconds (the skip button ends it at once), then opens the
 * login screen when no account is kept, with the guide over it on the first run; a kept account logs
 * in again. Until MainActivity joins, the splash stays as the logged-in screen and does its part of
 * the login: an account that must bind a phone or complete its profile is sent there, and a logout
 * (a kick-out included) returns to the login screen.
 */
public class SplashActivity extends BaseActivity {
    private static final int SPLASH_SECONDS = 2;

    private final Handler handler = new Handler();
    private SplashAdBinding binding;
    private int secondsLeft = SPLASH_SECONDS;
    private boolean done;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft <= 0) {
                goOn();
            } else {
                showTime();
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_splash);
        binding.skipLayout.setOnClickListener(v -> goOn());
        showTime();
        handler.postDelayed(tick, 1000);
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedCompleteInfo(NeedCompleteInfoEvent event) {
        if (event.isBindPhone()) {
            UserNavigator.openBindPhone(this);
        } else {
            UserNavigator.openCompleteInfo(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        UserNavigator.openLogin(this);
    }

    private void showTime() {
        binding.timeText.setText(getString(R.string.splash_time, secondsLeft));
    }

    private void goOn() {
        if (done) {
            return;
        }
        done = true;
        handler.removeCallbacks(tick);
        binding.skipLayout.setVisibility(View.GONE);
        if (AuthModel.get().getCurrentUid() == 0) {
            UserNavigator.openLogin(this);
            GuideActivity.start(this);
            return;
        }
        AuthModel.get().autoLogin()
                .compose(bindToLifecycle())
                .subscribe((message, e) -> {
                    if (e != null) {
                        toast(e.getMessage());
                        UserNavigator.openLogin(this);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        handler.removeCallbacks(tick);
        super.onDestroy();
    }
}
