package com.dratavan.erban;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dratavan.erban.audio.RecordingVoiceActivity;
import com.dratavan.erban.home.activity.MoreRecommendActivity;
import com.dratavan.erban.ui.login.BinderPhoneActivity;
import com.dratavan.erban.ui.login.LoginActivity;
import com.dratavan.erban.ui.login.adduserinfo.AddUserInfoActivity;
import com.dratavan.erban.ui.search.SearchActivity;
import com.dratavan.erban.ui.user.UserInfoActivity;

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
    public static void openUserHome(Context context, long uid) {
        UserInfoActivity.Launcher.start(context, uid);
    }

    public static void openUserInfoPage(Context context, long uid) {
        openUserHome(context, uid);
    }

    /**
     * 搜索房间和用户，保留最近的搜索记录
     */
    public static void openSearch(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("show_history", true);
        context.startActivity(intent);
    }

    public static void openSearchActivity(Activity activity) {
        openSearch(activity);
    }

    public static void startSearchRoom(Activity activity) {
        openSearch(activity);
    }

    /**
     * 连麦交友的更多房间（更多推荐页）
     */
    public static void startFindMore(Context context) {
        context.startActivity(new Intent(context, MoreRecommendActivity.class));
    }

    /**
     * 更多连麦聊：首页所在的主页面切到派对（房间列表）栏，其他页面打开更多推荐页
     */
    public static void startMicChatMore(Context context) {
        if (context instanceof MainActivity) {
            ((MainActivity) context).setSelectPartyTab();
        } else {
            startFindMore(context);
        }
    }

    /**
     * 更多新鲜事：主页面切到动态栏，其他页面回到主页面
     */
    public static void startNewEventMore(Context context) {
        if (context instanceof MainActivity) {
            ((MainActivity) context).setSelectDynamicTab();
        } else {
            MainActivity.start(context);
        }
    }
}
