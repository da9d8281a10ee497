package com.dratavan.erban.ui.patriarch.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dratavan.erban.common.widget.dialog.CommonDialog;
import com.dratavan.erban.ui.patriarch.PatriarchModeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the user that the patriarch (parent) mode keeps them out of a room, or that their time in
 * rooms is up, in a dialog with the server's message. Each dialog is a {@link CommonDialog} of its
 * own, so the screen's other dialogs don't close it. The callback runs when the user closes the
 * dialog, by its button or by back; dialogs closed by {@link #dismissAllDialogs()} run nothing.
 */
public class LimitEnterRoomHelper {

    /**
     * What follows the user closing a limit dialog, such as leaving the room.
     */
    public interface OnCloseCallback {
        void onClose();
    }

    private final List<CommonDialog> dialogs = new ArrayList<>();

    /**
     * A limit met while the activity is in charge: the limit dialog shows while the activity is
     * alive; a finishing activity can show none, so the callback runs at once.
     */
    public void handleLimit(Activity activity, String data, boolean inRoom, OnCloseCallback callback) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            if (callback != null) {
                callback.onClose();
            }
            return;
        }
        showLimitDialog(activity, data, inRoom, callback);
    }

    /**
     * The message with one button. inRoom is for a limit met in a room (time up): the button
     * leaves the room and back doesn't close the dialog. Otherwise entering was refused, and
     * "我知道了" or back closes it.
     */
    public void showLimitDialog(Context context, String msg, boolean inRoom, OnCloseCallback callback) {
        show(context, msg, inRoom, callback, false);
    }

    /**
     * As {@link #showLimitDialog}, with a second button that opens the patriarch mode screen,
     * where the mode can be closed with its password.
     */
    public void showLimitTip(Context context, String msg, boolean inRoom, OnCloseCallback callback) {
        show(context, msg, inRoom, callback, true);
    }

    /**
     * Closes every limit dialog this helper shows, without their callbacks.
     */
    public void dismissAllDialogs() {
        List<CommonDialog> showing = new ArrayList<>(dialogs);
        dialogs.clear();
        for (CommonDialog dialog : showing) {
            dialog.dismissDialog();
        }
    }

    /**
     * On the screen's destroy: closes the dialogs still showing, without their callbacks, since
     * the screen they would act on is gone.
     */
    public void release() {
        dismissAllDialogs();
    }

    private void show(final Context context, String msg, boolean inRoom, final OnCloseCallback callback,
                      final boolean withModeScreen) {
        if (context == null) {
            return;
        }
        final CommonDialog dialog = new CommonDialog(context);
        dialogs.add(dialog);
        String message = TextUtils.isEmpty(msg) ? "家长模式已开启，暂时不能进入房间" : msg;
        String closeText = inRoom ? "退出房间" : "我知道了";
        dialog.showOkCancelWithTitleDialog("家长模式", message, withModeScreen ? "查看家长模式" : closeText,
                closeText, !inRoom, withModeScreen, new CommonDialog.DialogListener() {
                    @Override
                    public void onOk() {
                        if (withModeScreen) {
                            Intent intent = new Intent(context, PatriarchModeActivity.class);
                            if (!(context instanceof Activity)) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            context.startActivity(intent);
                        }
                    }

                    @Override
                    public void onDismiss() {
                        // Still listed only when the user closed it.
                        if (dialogs.remove(dialog) && callback != null) {
                            callback.onClose();
                        }
                    }
                });
    }
}
