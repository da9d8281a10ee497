package com.dratavan.erban.avroom.view;

import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterInfo;
import com.dratavan.xchat_android_core.redPacket.bean.ActionDialogInfo;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_library.base.MvpView;

import java.util.List;

/**
 * 房间界面: entering, leaving and loading the room, and the room's activity dialogs.
 */
public interface AvRoomView extends MvpView {

    /**
     * The room is gone (no room info, or the chat room does not exist).
     */
    void showFinishRoomView();

    /**
     * The requested room is the one the user is already in.
     */
    void dismissLoadingDialog();

    void enterRoomSuccess();

    /**
     * errorCode is -1 for every reason the presenter reports.
     */
    void enterRoomFail(int errorCode, String errorMsg);

    /**
     * The user is on the room's black list.
     */
    void showBlackEnterRoomView();

    void exitRoom(RoomInfo roomInfo);

    /**
     * Entering failed with a PmRoomLimitException.
     */
    void recoverRoomMinWhenPmLimit(Throwable tr);

    void requestRoomInfoSuccessView(RoomInfo roomInfo);

    void requestRoomInfoFailView(Throwable tr);

    void onGetActionDialog(List<ActionDialogInfo> actionDialogInfos);

    void onGetActionDialogError(String error);

    /**
     * The monster of the room on screen is known.
     */
    void getMonsterInfoSuccess(MonsterInfo monsterInfo);

    void getMonsterInfoFail(String msg);
}
