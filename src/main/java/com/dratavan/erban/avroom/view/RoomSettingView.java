package com.dratavan.erban.avroom.view;

import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.bean.RoomSettingTabInfo;
import com.dratavan.xchat_android_library.base.MvpView;

import java.util.List;

/**
 * 房间设置: the room tags and info, the queuing mic switch, pure mode and leave mode.
 */
public interface RoomSettingView extends MvpView {

    void onResultRequestTagAllSuccess(List<RoomSettingTabInfo> roomTagInfoList);

    /**
     * Also takes a failed pure-mode update.
     */
    void onResultRequestTagAllFail(String errorMsg);

    void reQuestRoomInfo(RoomInfo roomInfo);

    /**
     * The queuing mic was opened or closed.
     */
    void onSuccessToFinish();

    void onFailToToast(String msg);

    void onUpdateRoomPureMode(RoomInfo roomInfo);

    void leaveModeOpenSuccess();

    void leaveModeOpenFail(String errorMsg);

    void leaveModeCloseSuccess();

    void leaveModeCloseFail(String errorMsg);
}
