package com.dratavan.erban.ui.login.helper;

import android.annotation.SuppressLint;
import android.content.Context;

import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_library.utils.ToastUtils;

/**
 * Logs the account out at once, without asking: the settings screen finishes right after calling
 * it. A logout that goes through clears the account and posts LogoutEvent, whose listener opens the
 * login screen; a failed one is toasted and the account stays logged in.
 */
public class LogoutHelper {

    @SuppressLint("CheckResult")
    public static void logout(Context context) {
        final Context appContext = context.getApplicationContext();
        // Not bound to the caller's life cycle, as the calling screen may finish before it ends.
        AuthModel.get().logout()
                .subscribe((message, e) -> {
                    if (e != null) {
                        ToastUtils.show(appContext, e.getMessage());
                    }
                });
    }
}
