/*
 * Declares one call that loads the half-hour room ranking for the room the user is in.
 */
package com.dratavan.xchat_android_core.room.model.inteface;

import com.dratavan.xchat_android_core.room.bean.RoomRankHalfHourDataInfo;

import io.reactivex.Single;

/**
 * The half-hour room ranking.
 */
public interface IRoomRankModel {
    Single<RoomRankHalfHourDataInfo> getRoomRankHalfHourList(long currentRoomUid);
}
