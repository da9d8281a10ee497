package com.dratavan.erban.avroom.view;

import com.evveza.im.business.chatroom.entity.ChatRoomMember;
import com.dratavan.xchat_android_library.base.MvpView;

import java.util.List;

/**
 * 房间黑名单: the black list and the result of adding or removing a member.
 */
public interface RoomBlackView extends MvpView {

    void queryBlackListSuccess(List<ChatRoomMember> chatRoomMembers);

    void queryBlackListFail(int code);

    /**
     * black: true when the member was added to the black list, false when removed.
     */
    void makeBlackListSuccess(long uid, boolean black);

    void makeBlackListFail(int code, String errorMsg, boolean black);
}
