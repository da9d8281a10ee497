package com.dratavan.xchat_android_core.room.model.inteface;

import com.evveza.im.business.chatroom.entity.ChatRoomMember;

import java.util.List;

import io.reactivex.Single;

/**
 * Pages of the room's members to invite to a seat.
 */
public interface IRoomInviteModel {
    Single<List<ChatRoomMember>> getPageMembers(int type, long nextUid);
}
