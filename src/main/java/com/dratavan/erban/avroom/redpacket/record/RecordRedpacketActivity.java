/*
 * Hosts the red packet record screen. start launches it, and onCreate sets the layout and title
 * and adds RecordRedpacketFragment to fragment_container. The title bar and status bar overrides
 * give it a colored immersive bar with white title and back arrow.
 */
package com.dratavan.erban.avroom.redpacket.record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.netease.nim.uikit.StatusBarUtil;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;

/**
 * @decs 红包记录列表，收到的和发出的
 */

public class RecordRedpacketActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, RecordRedpacketActivity.class);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, so the
        // flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_redpacket);
        initTitleBar(context.getResources().getString(R.string.send_rp_subtit));
        // The fragment is added only on first creation. After recreation the FragmentManager
        // restores it, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new RecordRedpacketFragment(), RecordRedpacketFragment.class.getSimpleName()).commitAllowingStateLoss();
        }
    }

    @Override
    public void initTitleBar(String title) {
        // The bar is immersive with a colored background, white title and white back arrow. A back
        // press goes to onLeftClickListener.
        mTitleBar.setImmersive(true);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.color_FB3467));
        mTitleBar.setTitle(title);
        mTitleBar.setTitleColor(getResources().getColor(R.color.white));
        mTitleBar.setLeftImageResource(R.drawable.arrow_left_white);
        mTitleBar.setLeftClickListener(v -> {
            onLeftClickListener();
        });
    }

    @Override
    protected void setStatusBar() {
        // After the base setup, the status bar is made transparent and switched to light mode.
        super.setStatusBar();
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
    }

    @Override
    protected boolean needSteepStateBar() {
        return true;
    }
}
