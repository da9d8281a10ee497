package com.evveza.im.business.chatroom;

import com.evveza.im.WJClient;
import com.evveza.im.business.CallBack;
import com.evveza.im.business.ErrorResult;
import com.evveza.im.business.chatroom.constant.ChatRoomMemberType;
import com.evveza.im.business.chatroom.constant.FetchSortType;
import com.evveza.im.business.chatroom.constant.MicroMICStatus;
import com.evveza.im.business.chatroom.constant.MicroPositionStatus;
import com.evveza.im.business.chatroom.entity.ChatRoomInfo;
import com.evveza.im.business.chatroom.entity.ChatRoomMemberOption;
import com.evveza.im.business.chatroom.entity.ChatRoomMemberWrapper;
import com.evveza.im.business.chatroom.entity.ChatRoomMessage;
import com.evveza.im.business.chatroom.entity.EnterChatRoomData;
import com.evveza.im.business.chatroom.entity.EnterChatRoomResultData;
import com.evveza.im.business.chatroom.entity.MicroInfo;

import java.util.List;

/**
 * Chat rooms: entering and leaving, messages, members and micros. Every change is told to the
 * room's members as a notification message (ChatRoomServiceObserver.observeReceiveMessage).
 * Member fetches are ordered by entry time; offset skips that many, onlineOnly leaves out members
 * kept on a list (role, mute, black list) who are not in the room.
 */
public class ChatRoomService {

    private final WJClient client;

    public ChatRoomService(WJClient client) {
        this.client = client;
    }

    public void enterChatRoom(EnterChatRoomData data, CallBack<EnterChatRoomResultData, ErrorResult> callBack) {
        client.call(callBack, () -> new EnterChatRoomResultData(
                client.info(client.server().enter(client, data.getRoomId(), data.getToken()))));
    }

    public void exitChatRoom(long roomId, CallBack<String, ErrorResult> callBack) {
        client.call(callBack, () -> {
            client.server().exit(client, roomId);
            return "";
        });
    }

    /** Sends to the room's other members; a muted member's message fails. */
    public void sendMessage(ChatRoomMessage message, CallBack<Void, ErrorResult> callBack) {
        client.call(callBack, () -> {
            client.send(message);
            return null;
        });
    }

    public void fetchRoomInfo(long roomId, CallBack<ChatRoomInfo, ErrorResult> callBack) {
        client.call(callBack, () -> client.info(client.server().roomInfo(client, roomId)));
    }

    public void fetchRoomMembersByType(long roomId, ChatRoomMemberType type, long offset, int limit, boolean onlineOnly,
                                       FetchSortType sortType, CallBack<List<ChatRoomMemberWrapper>, ErrorResult> callBack) {
        client.call(callBack, () -> client.wrappers(client.server().membersByType(client, roomId, type.name(), onlineOnly,
                offset, limit, sortType == FetchSortType.ASC)));
    }

    /** Members whose role is role (the app's member type value). */
    public void fetchRoomMembersByRole(long roomId, int role, long offset, int limit, boolean onlineOnly,
                                       FetchSortType sortType, CallBack<List<ChatRoomMemberWrapper>, ErrorResult> callBack) {
        client.call(callBack, () -> client.wrappers(client.server().membersByRole(client, roomId, role, onlineOnly,
                offset, limit, sortType == FetchSortType.ASC)));
    }

    public void fetchRoomMembersByIds(long roomId, List<Long> uids, FetchSortType sortType,
                                      CallBack<List<ChatRoomMemberWrapper>, ErrorResult> callBack) {
        client.call(callBack, () -> client.wrappers(client.server().membersByIds(client, roomId, uids,
                sortType == FetchSortType.ASC)));
    }

    /** Members in the room whose nick holds keyword, or whose uid is keyword. */
    public void fetchRoomMembersByKeyword(long roomId, String keyword, int limit, FetchSortType sortType,
                                          CallBack<List<ChatRoomMemberWrapper>, ErrorResult> callBack) {
        client.call(callBack, () -> client.wrappers(client.server().membersByKeyword(client, roomId, keyword, limit,
                sortType == FetchSortType.ASC)));
    }

    /** All micros of the room by position. */
    public void queueMic(long roomId, CallBack<List<MicroInfo>, ErrorResult> callBack) {
        client.call(callBack, () -> client.micros(client.server().seats(client, roomId)));
    }

    /** Takes the micro at position for this account (leaving any other it holds). */
    public void upMic(long roomId, int position, CallBack<Void, ErrorResult> callBack) {
        client.call(callBack, () -> {
            client.server().upMic(client, roomId, client.uid(), position);
            return null;
        });
    }

    /** Puts the member uid on the micro at position. */
    public void inviteUpMic(long roomId, long uid, int position, CallBack<Void, ErrorResult> callBack) {
        client.call(callBack, () -> {
            client.server().upMic(client, roomId, uid, position);
            return null;
        });
    }

    /** Leaves the micro at position, which this account holds. */
    public void downMic(long roomId, int position, CallBack<Void, ErrorResult> callBack) {
        client.call(callBack, () -> {
            client.server().downMic(client, roomId, client.uid(), position);
            return null;
        });
    }

    /** Takes the member uid off the micro at position. */
    public void kickChatRoomMic(long roomId, long uid, int position, CallBack<Void, ErrorResult> callBack) {
        client.call(callBack, () -> {
            client.server().downMic(client, roomId, uid, position);
            return null;
        });
    }

    /** Locks or unlocks the micro; answers all micros. */
    public void updateMicPosition(long roomId, int position, MicroPositionStatus status,
                                  CallBack<List<MicroInfo>, ErrorResult> callBack) {
        client.call(callBack, () -> client.micros(client.server().updateSeat(client, roomId, position,
                status.getValue(), null)));
    }

    /** Opens or mutes the micro's voice; answers all micros. */
    public void updateMicVoice(long roomId, int position, MicroMICStatus status,
                               CallBack<List<MicroInfo>, ErrorResult> callBack) {
        client.call(callBack, () -> client.micros(client.server().updateSeat(client, roomId, position,
                null, status.getValue())));
    }

    /** Mutes the member for durationSeconds (option enable true) or lifts the mute. */
    public void markChatRoomMuted(ChatRoomMemberOption option, int durationSeconds, CallBack<Void, ErrorResult> callBack) {
        client.call(callBack, () -> {
            client.server().mute(client, option.getRoomId(), option.getUserId(), option.isEnable(), durationSeconds);
            return null;
        });
    }

    /** Puts the member on the room's black list, and out of the room (option enable true), or off it. */
    public void markChatRoomBlack(ChatRoomMemberOption option, CallBack<Void, ErrorResult> callBack) {
        client.call(callBack, () -> {
            client.server().black(client, option.getRoomId(), option.getUserId(), option.isEnable());
            return null;
        });
    }

    /** Puts the member out of the room with the option's notifyExt; he may not enter again for blockSeconds. */
    public void kickMember(ChatRoomMemberOption option, int blockSeconds, CallBack<Void, ErrorResult> callBack) {
        client.call(callBack, () -> {
            client.server().kick(client, option.getRoomId(), option.getUserId(), option.getNotifyExt(), blockSeconds);
            return null;
        });
    }
}
