package com.dratavan.erban.avroom.view;

import com.evveza.im.business.chatroom.entity.ChatRoomMember;
import com.dratavan.xchat_android_library.base.MvpView;

import java.util.List;

/**
 * 邀请上麦: room members who can be invited (not on a mic, not super admins), by page or keyword.
 */
public interface RoomInviteView extends MvpView {

    void onRequestMemberByPageSuccess(List<ChatRoomMember> members, int page);

    void onRequestChatMemberByPageFail(String errorMsg, int page);

    void onRequestMemberByKeywordSuccess(List<ChatRoomMember> members);

    void onRequestMemberByKeywordFail(String errorMsg);
}
