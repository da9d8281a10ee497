/*
 * Declares the member, seat and room operations shared by the room models. Member lists are
 * queried by kind with a size limit, and seats are taken, left or updated. The members' lists and
 * seat info come back as Singles, the online-count job as an Observable, and some seat and ban
 * actions report through an HttpCallback.
 */
package com.dratavan.xchat_android_core.room.model.inteface;

import com.dratavan.xchat_android_core.room.bean.Entry;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.bean.RoomResult;
import com.dratavan.xchat_android_core.room.pk.bean.RoomPKInvitedUpMicMember;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_library.net.http.callback.HttpCallback;
import com.evveza.im.business.chatroom.entity.ChatRoomInfo;
import com.evveza.im.business.chatroom.entity.ChatRoomMember;
import com.evveza.im.business.chatroom.entity.MicroInfo;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * A room's members, seats and opening, as every room model has them.
 */
public interface IRoomBaseModel {
    Single<List<ChatRoomMember>> queryNormalList(int size);

    Single<List<ChatRoomMember>> queryOnlineList(int size);

    Single<List<ChatRoomMember>> queryGuestList(int size);

    /**
     * Adds a long position to the one-argument guest query.
     */
    Single<List<ChatRoomMember>> queryGuestList(int size, long position);

    Single<List<ChatRoomMember>> queryManagerList(int size);

    Single<List<ChatRoomMember>> queryBlackList(int size);

    Single<List<ChatRoomMember>> queryScreenBanList(int size);

    /**
     * Reports through callBack, while updateOrUpMic and updateMyMicQueue return Singles.
     */
    void upMicroPhone(int micPosition, String uid, String roomId, boolean isInviteMice, HttpCallback<String> callBack);

    void markScreenBanList(long roomId, String targetUid, boolean isMute, HttpCallback<String> callBack);

    Single<String> updateOrUpMic(RoomPKInvitedUpMicMember upMicInviteeInfo);

    Single<String> updateMyMicQueue(int micPosition, String roomId, UserInfo myInfo);

    void downMicroPhone(int micPosition, HttpCallback<String> callBack);

    /**
     * Seat info comes back as String key-value entries. The reconnect query below gives MicroInfo
     * objects instead.
     */
    Single<List<Entry<String, String>>> queryRoomMicInfo(long roomId, boolean initMicQueue);

    /**
     * An Observable, unlike the Single queries, so it may deliver more than one ChatRoomInfo.
     */
    Observable<ChatRoomInfo> startGetOnlineMemberNumberJob(long roomId);

    Single<RoomResult> openRoom(int type, String title, String pwd, String password, String uid);

    Single<RoomInfo> closeScreen(long roomId, boolean isCloseScreen);

    /**
     * Takes only the room id, without the initMicQueue flag of queryRoomMicInfo.
     */
    Single<List<MicroInfo>> reConnectQueryRoomMicInfo(long roomId);
}
