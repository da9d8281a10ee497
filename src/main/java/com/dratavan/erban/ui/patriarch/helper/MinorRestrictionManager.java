package com.dratavan.erban.ui.patriarch.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dratavan.erban.common.widget.dialog.CommonDialog;
import com.dratavan.erban.ui.patriarch.PatriarchModeActivity;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

import java.lang.ref.WeakReference;

/**
 * The youth reminder: once per login, a dialog tells of the patriarch (parent) mode that keeps
 * minors out of rooms and can open its screen. The sign-in dialogs ask for it each time they
 * close (YouthDialogEvent); {@link #clear()} lets the next login show it again.
 */
public class MinorRestrictionManager {
    private static final MinorRestrictionManager INSTANCE = new MinorRestrictionManager();

    /** Whether the reminder was shown since the last login. */
    private boolean youthDialogShown;

    private MinorRestrictionManager() {
    }

    public static MinorRestrictionManager get() {
        return INSTANCE;
    }

    /**
     * Shows the reminder on the context if it is still there, unless it was shown since the last
     * login or the mode is on already.
     */
    public void showYouthDialog(WeakReference<Context> contextRef) {
        final Context context = contextRef == null ? null : contextRef.get();
        if (youthDialogShown || context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        UserInfo userInfo = UserModel.get().getCacheLoginUserInfo();
        if (userInfo == null || userInfo.isParentMode()) {
            return;
        }
        youthDialogShown = true;
        new CommonDialog(context).showOkCancelWithTitleDialog("青少年模式",
                "为呵护未成年人健康成长，我们推出了家长模式。开启后，进入房间和参与匹配将受到限制，关闭需输入家长设置的密码。",
                "进入家长模式", "我知道了", false, true, new CommonDialog.DialogListener() {
                    @Override
                    public void onOk() {
                        context.startActivity(new Intent(context, PatriarchModeActivity.class));
                    }
                });
    }

    /**
     * Forgets that the reminder was shown, at logout.
     */
    public void clear() {
        youthDialogShown = false;
    }
}
