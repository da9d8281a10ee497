/*
 * Shows the About screen with the installed version and rows that log a statistics event before
 * opening help, feedback, an official-contact dialog, an update check or one of three web pages.
 * Every tap arrives in onClick through the data-bound click listener and is routed by view id.
 * Three quick logo taps ask for consent and then start a log upload, and the contact dialog's
 * action opens a direct chat.
 */
package com.dratavan.erban.ui.user;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import com.tongdaxing.erban.helper.ActivityInitHelper;
import com.dratavan.erban.R;
import com.dratavan.erban.UserNavigator;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.databinding.AboutBinding;
import com.dratavan.erban.ui.im.avtivity.NimP2PMessageActivity;
import com.dratavan.erban.ui.setting.FeedbackActivity;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.erban.utils.ContactOfficerDialog;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;

public class AboutActivity extends BaseActivity implements View.OnClickListener, ContactOfficerDialog.OnContactListener {
    private AboutBinding binding;
    /**
     * Times of the last three logo taps, oldest first; they start at zero, which uptimeMillis,
     * counting from boot, reads as taps long past.
     */
    long[] clickTimes = new long[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarLightModes(true);
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_about);
        binding.setClickListener(this);
        initTitleBar("关于");
        showVersion();
    }

    private void showVersion() {
        // Formats the setting_version string with the local version name from BasicConfig.
        binding.tvVersions.setText(getString(R.string.setting_version, BasicConfig.getLocalVersionName(getApplicationContext())));
    }

    private void showLogNotice() {
        // The upload runs as this dialog's callback, not straight from the logo tap.
        getDialogManager().showOkCancelDialog("本功能用于异常日志上传，以便技术人员进行问题排查，我们承诺不会收集用户隐私信息", AboutActivity::uploadWjLog);
    }

    static final void uploadWjLog() {
        UserModel.get().upDataWjLog();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rly_help:
                //帮助
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MY_MORE_ABOUT, "我的_更多_关于_帮助");
                UserNavigator.showHelp(this);
                break;
            case R.id.rly_content:
                //意见反馈
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MY_MORE_ABOUT_FEEDBACK, "我的_更多_关于_意见反馈");
                startActivity(new Intent(getApplicationContext(), FeedbackActivity.class));
                break;
            case R.id.rly_contact_officer:
                //联系官方
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MY_MORE_ABOUT_CONTACT, "我的_更多_关于_联系官方");
                // This activity is the listener, so the dialog's contact action comes back through
                // onContactClick.
                ContactOfficerDialog.showContactOfficerDialog(this, "support-", "10000000000", "101", this);
                break;
            case R.id.rly_check:
                //版本更新
                ActivityInitHelper.checkUpdate(this, true);
                break;
            case R.id.rly_platform_standard:
                CommonWebViewActivity.start(this, UriProvider.CommunityNorms());
                break;
            case R.id.rly_user_agreement:
                CommonWebViewActivity.start(this, UriProvider.getUserProtocolUrl());
                break;
            case R.id.rly_privicy_protocol:
                CommonWebViewActivity.start(this, UriProvider.getPrivacyAgreement());
                break;
            case R.id.img_about_logo:
                //连续点击三次才执行的日志上传功能
                System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                //记录最近一次点击时间
                clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
                // After the shift and append above, index 0 holds the tap two before this one:
                // taps at 1000, 1200 and 1400 ms give 1000 >= 900 and show the notice, while 1000,
                // 1300 and 1600 give 1000 < 1100 and do not. The array is not reset, so a fourth
                // quick tap shows it again.
                if (clickTimes[0] >= (clickTimes[clickTimes.length - 1] - 500)) {
                    showLogNotice();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onContactClick() {
        // Uses the same account id that was passed to the contact dialog.
        NimP2PMessageActivity.start(this, "101");
    }
}
