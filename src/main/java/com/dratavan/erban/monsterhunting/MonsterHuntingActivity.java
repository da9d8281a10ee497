/*
 * Shows the monster of the user's current room while its status is 2, with a countdown to its
 * disappearance, the user's gold and a button to recharge. The screen closes at once if the room
 * has no monster or the status is anything else, and closes again when the countdown reaches zero.
 * The countdown is bound to the activity's lifecycle, so it stops with the screen.
 */
package com.dratavan.erban.monsterhunting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.erban.databinding.MonsterHuntingBinding;
import com.dratavan.erban.ui.pay.ChargeActivity;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterInfo;
import com.dratavan.xchat_android_core.monsterhunting.manager.MonsterDataManager;
import com.dratavan.xchat_android_core.pay.PayModel;
import com.dratavan.xchat_android_core.pay.bean.WalletInfo;
import com.dratavan.xchat_android_library.annotation.ContentLayout;
import com.dratavan.xchat_android_library.utils.NumberFormatUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The monster that appeared in the current room: it stays for the seconds it has left (counted
 * down here, the screen closes when they run out) and the user's gold is shown with the way to
 * recharge.
 */
@ContentLayout(R.layout.activity_monster_hunting)
public class MonsterHuntingActivity extends BaseBindingActivity<MonsterHuntingBinding> {

    public static void start(Context context) {
        context.startActivity(new Intent(context, MonsterHuntingActivity.class));
    }

    @SuppressLint("CheckResult")
    @Override
    protected void init() {
        MonsterInfo monsterInfo = MonsterDataManager.get().getMonsterInfo(AvRoomDataManager.get().getRoomUid());
        // Checked before any view is set up, so nothing is wired for a screen that finishes
        // immediately.
        if (monsterInfo == null || monsterInfo.getMonsterStatus() != 2) {
            finish();
            return;
        }
        mBinding.ivMonsterHuntingExit.setOnClickListener(v -> finish());
        mBinding.tvCharge.setOnClickListener(v -> ChargeActivity.start(this));
        mBinding.ivMonsterHuntingIntroduction.setVisibility(View.GONE);
        WalletInfo walletInfo = PayModel.get().getCurrentWalletInfo();
        // Without a cached wallet the gold shows 0.
        mBinding.tvGold.setText(walletInfo == null ? "0" : NumberFormatUtil.format(walletInfo.getGoldNum()));
        final long seconds = monsterInfo.getBeforeDisappearSeconds();
        // Emits 0 through seconds, the first value at once and then one per second, so there are
        // seconds + 1 ticks down to zero. For 90 seconds the screen shows 01:30 first and 00:00 on
        // the 91st tick.
        Observable.intervalRange(0, seconds + 1, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(tick -> {
                    long left = seconds - tick;
                    // Minutes and seconds, zero padded: 75 left gives 01:15.
                    mBinding.tvCountdown.setText(String.format(Locale.getDefault(), "%02d:%02d", left / 60, left % 60));
                    // With 0 seconds left at open, the only tick shows 00:00 and closes the
                    // screen.
                    if (left <= 0) {
                        finish();
                    }
                });
    }
}
