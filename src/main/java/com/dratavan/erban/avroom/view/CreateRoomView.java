package com.dratavan.erban.avroom.view;

import com.dratavan.xchat_android_core.room.bean.RoomSettingTabInfo;
import com.dratavan.xchat_android_library.base.MvpView;

import java.util.List;

/**
 * 创建房间: the room tags for the form and the result of creating or updating the room.
 */
public interface CreateRoomView extends MvpView {

    /**
     * tagId is the room's current tag when editing, 8 for a new room.
     */
    void onAllTagResultSuccess(List<RoomSettingTabInfo> tabList, int tagId);

    void onAllTagResultFail(String msg);

    void onCreateRoomSuccess(long uid);

    void onCreateRoomFail(String err);
}
