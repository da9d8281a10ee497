package com.dratavan.erban;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dratavan.erban.audio.RecordingVoiceActivity;
import com.dratavan.erban.ui.login.BinderPhoneActivity;
import com.dratavan.erban.ui.login.LoginActivity;
import com.dratavan.erban.ui.login.adduserinfo.AddUserInfoActivity;
import com.dratavan.erban.ui.user.UserInfoActivity;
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
     * 用户主页
     */
    public static void goToUserInfo(Context context, long uid) {
        UserInfoActivity.Launcher.start(context, uid);
    }

    /**
     * 编辑资料：还没有单独的编辑页，打开自己的主页（资料在其中编辑）
     */
    public static void goToUserInfoModify(Context context, long uid) {
        UserInfoActivity.Launcher.start(context, uid);
    }

    /**
     * 编辑相册：还没有单独的相册页，打开自己的主页（相册在其中）
     */
    public static void goToModifyPhotos(Context context, long uid) {
        UserInfoActivity.Launcher.start(context, uid);
    }

    /**
     * 录制声音，同 {@link #openVoiceRecord}
     */
    public static void goToVoiceRecord(Activity activity, int requestCode, long voiceId) {
        openVoiceRecord(activity, requestCode, voiceId);
    }

    /**
     * 联系我们
     */
    public static void openContactUs(Context context) {
        CommonWebViewActivity.start(context, UriProvider.getContactUsUrl());
    }

    /**
     * 帮助中心
     */
    public static void openHelp(Context context) {
        CommonWebViewActivity.start(context, UriProvider.getHelpUrl());
    }
}
