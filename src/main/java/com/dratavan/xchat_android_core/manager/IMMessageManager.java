package com.dratavan.xchat_android_core.manager;

import android.text.TextUtils;

import com.dratavan.xchat_android_core.DemoCache;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.settings.bean.SysAccount;
import com.dratavan.xchat_android_core.utils.SharedPreferenceUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;

/**
 * The private (NetEase IM) messages of the logged-in account: their unread count, and the helper
 * account's messages left quiet by default.
 */
public class IMMessageManager {
    /** The helper account when the server has named none (as the screens take it). */
    private static final String DEFAULT_HELPER_UID = "90417408";
    private static final String HELPER_DEFAULT_NOTIFY = "_helperDefaultNotify";

    private static final IMMessageManager INSTANCE = new IMMessageManager();

    public static IMMessageManager get() {
        return INSTANCE;
    }

    private IMMessageManager() {
    }

    /** Unread private messages of all sessions. */
    public int queryUnreadMsg() {
        return NIMClient.getService(MsgService.class).getTotalUnreadCount();
    }

    /**
     * The first time a user logs in, the helper account's messages are set to give no notice; the
     * user may turn them on later and that choice stays.
     */
    public void makeHelperDefaultNotify() {
        String key = AuthModel.get().getCurrentUid() + HELPER_DEFAULT_NOTIFY;
        if ((Boolean) SharedPreferenceUtils.get(key, false)) {
            return;
        }
        SysAccount account = DemoCache.readSysAccountInfo();
        String helperUid = account != null && !TextUtils.isEmpty(account.getHelperUid())
                ? account.getHelperUid() : DEFAULT_HELPER_UID;
        NIMClient.getService(FriendService.class).setMessageNotify(helperUid, false);
        SharedPreferenceUtils.put(key, true);
    }
}
