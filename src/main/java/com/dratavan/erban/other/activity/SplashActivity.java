package com.dratavan.erban.other.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;

import com.dratavan.erban.MainActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.databinding.SplashAdBinding;
import com.dratavan.erban.guide.GuideActivity;
import com.dratavan.xchat_android_core.auth.AuthModel;

/**
 * The launcher. Shows the splash for a few seconds (the skip button ends it at once), then hands on
 * to MainActivity, which logs a kept account in again or opens the login screen; on the first run
 * the guide shows over it.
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
        MainActivity.start(this);
        if (AuthModel.get().getCurrentUid() == 0) {
            GuideActivity.start(this);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(tick);
        super.onDestroy();
    }
}
