/*
 * Confirmation listener for the room blacklist prompt. It keeps the room id, user id and member
 * captured when the prompt was built, and passes cancel and dismiss to DialogHelper with itself as
 * the argument. On confirm it runs RoomMemberMenus.blacklistMember with those stored values.
 */
package com.dratavan.erban.avroom;

import com.evveza.im.business.chatroom.entity.ChatRoomMember;
import com.dratavan.erban.common.widget.dialog.CommonDialog;
import com.dratavan.erban.common.widget.dialog.DialogHelper;

final class BlacklistConfirmListener implements CommonDialog.DialogListener {
    private final long roomId;
    private final long userId;
    private final ChatRoomMember member;
    BlacklistConfirmListener(long roomId, long userId, ChatRoomMember member) {
        this.roomId = roomId;
        this.userId = userId;
        this.member = member;
    }

    @Override
    public void onCancel() {
        DialogHelper.onCancel(this);
    }

    @Override
    public void onDismiss() {
        DialogHelper.onDismiss(this);
    }

    @Override
    public void onOk() {
        RoomMemberMenus.blacklistMember(roomId, userId, member);
    }
}
