package com.dratavan.erban.avroom.view;

import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_library.base.MvpView;

/**
 * 房间助手设置: the room info loaded for the form and the result of saving the room helper.
 */
public interface RoomAssistantSettingView extends MvpView {

    void reQuestRoomInfo(RoomInfo roomInfo);

    void saveRoomHelperSuccess();

    void saveRoomHelperFail(Throwable error);
}
