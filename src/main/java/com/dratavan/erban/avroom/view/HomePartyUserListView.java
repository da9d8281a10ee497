package com.dratavan.erban.avroom.view;

import com.dratavan.xchat_android_core.room.bean.OnlineChatMember;
import com.dratavan.xchat_android_library.base.MvpView;

import java.util.List;

/**
 * 房间在线用户列表: the member pages and, on page 1, the room's noble users.
 */
public interface HomePartyUserListView extends MvpView {

    /**
     * Also called with the list updated after a mic or manager change, for the caller's page.
     */
    void onRequestChatMemberByPageSuccess(List<OnlineChatMember> memberList, int page);

    void onRequestChatMemberByPageFail(String errorMsg, int page);

    void onRequestNobleMemberSuccess(List<OnlineChatMember> nobleMembers);
}
