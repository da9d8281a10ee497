/*
 * Collects static entry points that build intents or call other screens' start methods, so callers
 * need only a Context, Activity or Fragment. Many methods are aliases that forward to a few base
 * methods: toUserInfo, startReport, openSearch, openVoiceRecord and startEditUserInfo. A change to
 * a target screen therefore belongs in those base methods. Where a requestCode is taken, the
 * result comes back through startActivityForResult on the given Activity or Fragment.
 */
package com.dratavan.erban;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dratavan.erban.audio.RecordingVoiceActivity;
import com.dratavan.erban.home.activity.MoreRecommendActivity;
import com.dratavan.erban.monsterhunting.MonsterHuntingActivity;
import com.dratavan.erban.ui.login.BinderPhoneActivity;
import com.dratavan.erban.ui.login.LoginActivity;
import com.dratavan.erban.ui.login.adduserinfo.AddUserInfoActivity;
import com.dratavan.erban.ui.search.SearchActivity;
import com.dratavan.erban.ui.setting.SettingActivity;
import com.dratavan.erban.ui.user.ShowPhotoActivity;
import com.dratavan.erban.ui.user.UserInfoActivity;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.user.bean.UserPhoto;

import java.util.ArrayList;

/**
 * Opens the user's screens for callers that have only a context.
 */
public final class UserNavigator {

    /**
     * No instances; every member is static.
     */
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

    /** 设置页 */
    public static void openSetting(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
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
        // Always opens a new recording, because the voiceId passed on is fixed at -1L.
        openVoiceRecord(activity, requestCode, -1L);
    }

    /**
     * 用户主页
     */
    public static void toUserInfo(Context context, long uid) {
        UserInfoActivity.Launcher.start(context, uid);
    }

    public static void startUserInfo(Context context, long userId) {
        UserInfoActivity.Launcher.start(context, userId);
    }

    /**
     * 编辑资料：还没有单独的编辑页，打开完善资料页（昵称、头像、性别、生日）
     */
    public static void startEditUserInfo(Context context, long userId) {
        openCompleteInfo(context);
    }

    /**
     * 同 startEditUserInfo，结果回到 fragment 的 requestCode
     */
    public static void openEditUserInfo(Fragment fragment, int requestCode, long userId) {
        // Opens the same screen as openCompleteInfo, but through the fragment, so the result
        // arrives in the fragment's onActivityResult.
        fragment.startActivityForResult(new Intent(fragment.getContext(), AddUserInfoActivity.class), requestCode);
    }

    /**
     * 自己的相册：还没有单独的相册管理页，按缓存的登录用户照片打开大图页；不是自己或没有照片时不打开
     */
    public static void openUserPhotos(Activity activity, long userId) {
        UserInfo userInfo = UserModel.get().getCacheLoginUserInfo();
        // The null test on the photo list must come before isEmpty, so an absent list returns
        // early instead of throwing. All checks read the cached login user, not a fresh copy.
        if (userInfo == null || userInfo.getUid() != userId || userInfo.getPrivatePhoto() == null || userInfo.getPrivatePhoto().isEmpty()) {
            return;
        }
        Intent intent = new Intent(activity, ShowPhotoActivity.class);
        // ShowPhotoActivity starts at index 0 of photoList. The list is copied into an ArrayList,
        // a Serializable type, so the Serializable overload of putExtra carries it.
        intent.putExtra("position", 0);
        intent.putExtra("photoList", new ArrayList<UserPhoto>(userInfo.getPrivatePhoto()));
        activity.startActivity(intent);
    }

    public static void startSettings(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    /**
     * 举报用户的网页，from 为入口（如 chat、personal）
     */
    public static void startReport(Context context, long userId, String from) {
        // Values are appended as given: userId 42 with from "chat" gives the report URL followed
        // by "?reportUid=42&source=chat".
        CommonWebViewActivity.start(context, UriProvider.getReportPageUrl() + "?reportUid=" + userId + "&source=" + from);
    }

    public static void showHelp(Activity activity) {
        CommonWebViewActivity.start(activity, UriProvider.getPublicChatHallHelpUrl());
    }

    /**
     * 从 fragment 编辑（录制）自己的声音，结果回到 fragment 的 requestCode；from 为入口名
     */
    public static void openVoiceEditForResult(Fragment fragment, int requestCode, String from) {
        Intent intent = new Intent(fragment.getContext(), RecordingVoiceActivity.class);
        // Uses the same extra and value that openVoiceRecord uses for a new recording, but starts
        // from the fragment so the result returns to it.
        intent.putExtra(RecordingVoiceActivity.EXTRA_VOICE_ID, -1L);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void openUserInfo(Context context, long uid) {
        toUserInfo(context, uid);
    }

    public static void toUserInfoPage(Context context, long uid) {
        toUserInfo(context, uid);
    }

    public static void openUserPage(Context context, long uid) {
        toUserInfo(context, uid);
    }

    public static void openReport(Context context, long reportUid, String source) {
        startReport(context, reportUid, source);
    }

    public static void goReport(Context context, long reportUid, String source) {
        startReport(context, reportUid, source);
    }

    public static void openUserHome(Context context, long uid) {
        toUserInfo(context, uid);
    }

    public static void openUserInfoPage(Context context, long uid) {
        toUserInfo(context, uid);
    }

    /**
     * 搜索房间和用户，保留最近的搜索记录
     */
    public static void openSearch(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        // show_history is set on every search launch, since openSearchActivity and startSearchRoom
        // both come through here.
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
        // The instanceof test needs the MainActivity itself. Any other context, including a
        // wrapped one, opens the more-recommend page instead.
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
            // Outside MainActivity this calls MainActivity.start without asking for the dynamic
            // tab.
            MainActivity.start(context);
        }
    }

    /**
     * 举报用户（个人主页）
     */
    public static void openReportPage(Context context, long userId, String destAccount) {
        // The source sent is always "PERSONAL", whatever screen the caller is on.
        startReport(context, userId, "PERSONAL");
    }

    /**
     * 打怪兽页面；monsterId 为公屏消息里的怪兽
     */
    public static void openMonster(Context context, String monsterId) {
        MonsterHuntingActivity.start(context);
    }

    public static void goToUserInfo(Context context, long uid) {
        toUserInfo(context, uid);
    }

    public static void goToUserInfoModify(Context context, long uid) {
        // Forwards to startEditUserInfo, so it opens the complete-info screen.
        startEditUserInfo(context, uid);
    }

    /**
     * 编辑相册：还没有单独的相册页，打开自己的主页（相册在其中）
     */
    public static void goToModifyPhotos(Context context, long uid) {
        toUserInfo(context, uid);
    }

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
