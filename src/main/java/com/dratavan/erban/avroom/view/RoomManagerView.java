package com.dratavan.erban.avroom.view;

import com.evveza.im.business.chatroom.entity.ChatRoomMember;
import com.dratavan.xchat_android_library.base.MvpView;

import java.util.List;

/**
 * 房间管理员列表: the managers (without super admins) and the result of setting or clearing one.
 */
public interface RoomManagerView extends MvpView {

    void queryManagerListSuccess(List<ChatRoomMember> chatRoomMembers);

    void queryManagerListFail(int code);

    void markManagerListSuccess(long uid);

    void markManagerListFail(int code, String error);
}
