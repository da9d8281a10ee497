package com.dratavan.erban.avroom.permission;

import android.content.Context;

import com.dratavan.erban.common.widget.dialog.CommonDialog;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;

/**
 * Asks before a room operation that clears gift values, while the room counts them. The types:
 * 1 turning gift values off, 2 going down from one's own mic, 3 taking someone else down, 4 going
 * up on a mic (the count starts anew).
 */
public class RoomPermissionManager {

    private static final RoomPermissionManager INSTANCE = new RoomPermissionManager();

    private RoomPermissionManager() {
    }

    public static RoomPermissionManager get() {
        return INSTANCE;
    }

    public static RoomPermissionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Whether the operation of this type must be confirmed first: the room counts gift values.
     */
    public boolean needConfirm(int type) {
        return AvRoomDataManager.get().isShowGiftValue();
    }

    /**
     * Whether going up on a mic (type 4) must be confirmed first.
     */
    public boolean needConfirm() {
        return needConfirm(4);
    }

    public boolean isLimited(int type) {
        return needConfirm(type);
    }

    /**
     * Whether taking someone down (type 3) must be confirmed first.
     */
    public boolean isWhiteValid() {
        return needConfirm(3);
    }

    /**
     * Shows the confirm of this type; dialogManager null uses a new one on context.
     */
    public void showConfirm(Context context, CommonDialog dialogManager, int type, CommonDialog.DialogListener listener) {
        CommonDialog dialog = dialogManager != null ? dialogManager : new CommonDialog(context);
        dialog.showOkCancelDialog(message(type), true, listener);
    }

    public void showConfirmDialog(Context context, CommonDialog dialogManager, int type, CommonDialog.DialogListener listener) {
        showConfirm(context, dialogManager, type, listener);
    }

    /**
     * Shows the confirm of this type and runs onPass when the user agrees.
     */
    public void showCheckDialog(Context context, CommonDialog dialogManager, int type, Runnable onPass) {
        showConfirm(context, dialogManager, type, onPass::run);
    }

    private static String message(int type) {
        switch (type) {
            case 1:
                return "关闭礼物值后，麦上用户的礼物值将被清空，确定关闭吗？";
            case 2:
                return "下麦后你的礼物值将被清空，确定下麦吗？";
            case 3:
                return "抱TA下麦后TA的礼物值将被清空，确定进行此操作吗？";
            default:
                return "上麦后将重新计算你的礼物值，确定上麦吗？";
        }
    }
}
