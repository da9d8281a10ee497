package com.dratavan.erban.avroom.view;

import com.evveza.im.business.chatroom.entity.ChatRoomMember;
import com.dratavan.xchat_android_library.base.MvpView;

import java.util.List;

/**
 * 关屏列表: the members under a screen ban and the result of adding or removing one.
 */
public interface RoomScreenBanView extends MvpView {

    void queryScreenBanListSuccess(List<ChatRoomMember> chatRoomMembers);

    void queryScreenBanListFail(int code);

    /**
     * ban: true when the ban was added, false when removed.
     */
    void makeScreenBanListSuccess(long targetUid, boolean ban);

    /**
     * code is -9999 when the error carried no server code.
     */
    void makeScreenBanListFail(int code, String errorMsg, boolean ban);
}
