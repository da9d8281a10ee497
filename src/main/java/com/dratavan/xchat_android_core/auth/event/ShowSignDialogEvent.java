package com.dratavan.xchat_android_core.auth.event;

import com.dratavan.xchat_android_core.radish.signin.bean.SignAllRewardVoInfo;

/**
 * Asks the main screen to show the sign-in dialog for the day's sign-in info.
 */
public class ShowSignDialogEvent {
    private SignAllRewardVoInfo data;

    public ShowSignDialogEvent(SignAllRewardVoInfo data) {
        this.data = data;
    }

    public SignAllRewardVoInfo getData() {
        return data;
    }
}
