package com.dratavan.erban.miniworld.view;

import com.dratavan.xchat_android_core.miniworld.bean.MWChatInfo;

/**
 * 世界群聊界面: the results MiniWorldRoomOpener reports for the group chat, the world room and
 * opening the user's own room for a party.
 */
public interface MiniWorldRoomView {

    /**
     * The outcome of opening the room: 1 (already in it, or opened) and 4 (entered, server code
     * 1500) carry the RoomInfo; 3 (failed) and 5 (entering is limited) carry the message.
     */
    void requestOpenRoomResult(int type, Object... info);

    void groupChatGetSuccess(MWChatInfo chatInfo);

    void groupChatGetFail();

    /**
     * 更新群聊失败
     */
    void updateFail(String msg);

    void updateSuccess();

    /**
     * 世界房间开启成功
     * @param message the server's message, may be empty
     */
    void worldRoomCreateSuccess(String message);

    void worldRoomCreateFail(String message);
}
