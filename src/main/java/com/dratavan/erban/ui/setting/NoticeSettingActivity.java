/*
 * Shows one switch for the daily sign-in reminder and keeps it in step with the server through
 * SignInModel. onCreate fetches the sign detail to set the switch's starting position. Each state
 * change the user makes calls switchSignRemind, which asks the server to flip the setting. Both
 * requests are tied to the activity's lifecycle with bindToLifecycle, and the switch is disabled
 * while either is outstanding.
 */
package com.dratavan.erban.ui.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.common.widget.TutuSwitchView;
import com.dratavan.xchat_android_core.radish.signin.SignInModel;

/**
 * 通知设置：whether the server reminds the user to sign in each day. The switch shows the server's
 * setting and each toggle flips it there; it stays disabled while a change is on its way.
 */
public class NoticeSettingActivity extends BaseActivity {
    private final SignInModel signInModel = new SignInModel();
    private TutuSwitchView signRemindSwitch;

    public static void start(Context context) {
        context.startActivity(new Intent(context, NoticeSettingActivity.class));
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_setting);
        initTitleBar(getString(R.string.notice_setting_title));
        signRemindSwitch = findViewById(R.id.switch_sign_remind);
        // The switch stays disabled until the server's value arrives. If that load fails, only a
        // toast is shown and the switch remains disabled, so the user can't toggle from an unknown
        // state.
        signRemindSwitch.setEnabled(false);
        signInModel.getSignDetail()
                .compose(bindToLifecycle())
                .subscribe((detail, e) -> {
                    // The callback gets either a detail or an error; the switch is only enabled
                    // when a detail came.
                    if (detail != null) {
                        signRemindSwitch.setOn(detail.getSignRemind());
                        signRemindSwitch.setEnabled(true);
                    } else if (e != null) {
                        toast(e.getMessage());
                    }
                });
        // The reported isOn is ignored because switchSignRemind takes no target state, so the
        // server only flips its current setting.
        signRemindSwitch.setOnSwitchStateChangeListener(isOn -> switchSignRemind());
    }

    @SuppressLint("CheckResult")
    private void switchSignRemind() {
        // Disabling here keeps a second tap from sending another flip while this one is still in
        // flight.
        signRemindSwitch.setEnabled(false);
        signInModel.switchSignRemind()
                .compose(bindToLifecycle())
                .subscribe((message, e) -> {
                    // The switch is enabled again on both success and failure.
                    signRemindSwitch.setEnabled(true);
                    if (e != null) {
                        toast(e.getMessage());
                        // On failure the switch is set to the opposite of its current position,
                        // which undoes the tap because the server did not change.
                        signRemindSwitch.setOn(!signRemindSwitch.isOn());
                    }
                });
    }
}
