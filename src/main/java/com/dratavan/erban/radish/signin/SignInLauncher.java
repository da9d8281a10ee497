package com.dratavan.erban.radish.signin;

import android.content.Context;

import com.dratavan.xchat_android_core.auth.event.ShowSignDialogEvent;
import com.dratavan.xchat_android_core.radish.signin.SignInModel;

import org.greenrobot.eventbus.EventBus;

/**
 * Starts the daily sign-in: either the sign-in page itself, or (the main screen's normal sign after
 * the new-user gifts) a look at the seven-day rewards, posted as ShowSignDialogEvent so the main
 * screen shows the sign-in dialog when today is not signed yet.
 */
public class SignInLauncher {

    private SignInLauncher() {
    }

    /**
     * @param openPage true opens the sign-in page; false asks for today's state and posts it
     */
    public static void start(Context context, boolean openPage) {
        if (openPage) {
            SignInActivity.start(context);
            return;
        }
        new SignInModel().getSignAllReward().subscribe((info, error) -> {
            if (info != null) {
                EventBus.getDefault().post(new ShowSignDialogEvent(info));
            }
        });
    }
}
