/*
 * Declares the contract for entering and leaving a room, loading its info, searching rooms and
 * marking members. Callers depend on this interface rather than on one implementation. Results
 * come back in three styles: Rx Singles, Rx Observables, and HttpCallback callbacks. Some
 * operations exist in more than one style or version side by side.
 */
package com.dratavan.xchat_android_core.room.model.inteface;

import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.room.activitytimer.TimerBean;
import com.dratavan.xchat_android_core.room.bean.ActivityInfo;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.bean.RoomResult;
import com.dratavan.xchat_android_core.room.bean.SearchRoomInfo;
import com.dratavan.xchat_android_core.room.bean.SimplePartyRoomInfo;
import com.dratavan.xchat_android_library.net.http.callback.HttpCallback;
import com.evveza.im.business.chatroom.entity.EnterChatRoomResultData;
import com.google.gson.JsonElement;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * Entering and leaving a room, its info and its members' roles.
 */
public interface IAvRoomModel {
    Single<EnterChatRoomResultData> enterRoom(RoomInfo roomInfo, int timeout);

    /**
     * The longer overload adds the isSearch and isRedPacket flags to the two-argument form.
     */
    Single<EnterChatRoomResultData> enterRoom(RoomInfo roomInfo, int timeout, boolean isSearch, boolean isRedPacket);

    void quitRoom(String roomId);

    void exitRoom(HttpCallback<RoomInfo> callback);

    void quitRoomForOurService(HttpCallback<String> callback);

    /**
     * Unlike the one-argument form, the room is named explicitly by currentRoomUid.
     */
    void quitRoomForOurService(long currentRoomUid, HttpCallback<String> callback);

    Observable<ServiceResult<String>> quitUserRoom();

    /**
     * Both quitUserRoom forms are declared: the first gives the ServiceResult wrapper, this one a
     * plain String.
     */
    Observable<String> quitUserRoomV2();

    void requestRoomInfoFromService(long roomId, HttpCallback<RoomInfo> callback);

    Single<RoomInfo> requestRoomInfo(long roomId);

    void getActionDialog(int type, HttpCallback<ActivityInfo> callback);

    Single<ServiceResult<RoomInfo>> userRoomIn(long roomId);

    void getNormalChatMember(long roomId, long adminCount);

    Single<ServiceResult<List<SearchRoomInfo>>> roomSearch(String keyword, int type);

    Single<RoomResult> getUserRoom(long uid);

    Single<ServiceResult<JsonElement>> getLimitRoomInfo();

    Single<RoomResult> requestRoomResult(long roomUid, int password);

    /**
     * Takes the same arguments as requestRoomResult but yields a RoomInfo instead of a RoomResult.
     * The password is an int in both.
     */
    Single<RoomInfo> requestRoomInfoV2(long roomUid, int password);

    /**
     * markBlack, markManager and removeBlack each take a member's long account and give a String
     * result.
     */
    Single<String> markBlack(long account);

    Single<String> markManager(long account);

    Single<String> removeBlack(long account);

    Single<ServiceResult<List<SimplePartyRoomInfo>>> getPartyRoomList();

    Single<TimerBean> getRoomActTimer(long roomUid);
}
