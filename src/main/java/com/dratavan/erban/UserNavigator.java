package com.dratavan.erban;

import android.content.Context;
import android.content.Intent;

import com.dratavan.erban.ui.login.BinderPhoneActivity;
import com.dratavan.erban.ui.login.LoginActivity;
import com.dratavan.erban.ui.login.adduserinfo.AddUserInfoActivity;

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
}
