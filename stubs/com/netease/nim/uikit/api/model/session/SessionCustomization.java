// Stand-in for the NetEase IM UIKit: what a chat screen offers: the input panel's actions, the emoticon
// button and the tool bar's buttons.
package com.netease.nim.uikit.api.model.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.netease.nim.uikit.business.session.actions.BaseAction;

import java.io.Serializable;
import java.util.ArrayList;

public class SessionCustomization implements Serializable {
    /** Actions of the input panel's "more" area, in order. */
    public ArrayList<BaseAction> actions;
    /** Whether the input panel has the emoticon button. */
    public boolean withSticker;
    /** Buttons added to the right of the chat screen's tool bar. */
    public ArrayList<OptionsButton> buttons;

    /** Called with the chat screen's activity results; the app's customization may override it. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public abstract static class OptionsButton implements Serializable {
        public int iconId;

        public abstract void onClick(Context context, View view, String sessionId);
    }
}
