package com.dratavan.erban;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dratavan.erban.audio.RecordingVoiceActivity;
import com.dratavan.erban.monsterhunting.MonsterHuntingActivity;
import com.dratavan.erban.ui.login.BinderPhoneActivity;
import com.dratavan.erban.ui.login.LoginActivity;
import com.dratavan.erban.ui.login.adduserinfo.AddUserInfoActivity;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.xchat_android_core.UriProvider;

/**
 * Opens the user's screens for callers that have only a context.
 */
public final class UserNavigator {

    private UserNavigator() {
    }

    public static void openLogin(Context context) {
        LoginActivity.start(context);
    }

    public static void openBindPhone(Context context) {
        BinderPhoneActivity.start(context);
    }

    public static void openCompleteInfo(Context context) {
        context.startActivity(new Intent(context, AddUserInfoActivity.class));
    }

    /**
     * 录制声音，结果回到 requestCode；voiceId 为要重新录制的历史声音，-1 为新录制
     */
    public static void openVoiceRecord(Activity activity, int requestCode, long voiceId) {
        Intent intent = new Intent(activity, RecordingVoiceActivity.class);
        intent.putExtra(RecordingVoiceActivity.EXTRA_VOICE_ID, voiceId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 我的声音：还没有单独的页面，打开录制声音页（其中可试听和重录自己的声音）；from 为入口名
     */
    public static void openMyVoice(Activity activity, int requestCode, String from) {
        openVoiceRecord(activity, requestCode, -1L);
    }

    /**
     * 举报：举报页，reportUid 为被举报者（房间为房主），source 为举报入口（如 "room"）
     */
    public static void openReport(Context context, long reportUid, String source) {
        CommonWebViewActivity.start(context, UriProvider.getReportPageUrl() + "?reportUid=" + reportUid + "&source=" + source);
    }

    /**
     * 举报用户（个人主页）
     */
    public static void openReportPage(Context context, long userId, String destAccount) {
        openReport(context, userId, "PERSONAL");
    }

    /**
     * 打怪兽页面；monsterId 为公屏消息里的怪兽
     */
    public static void openMonster(Context context, String monsterId) {
        MonsterHuntingActivity.start(context);
    }
}
