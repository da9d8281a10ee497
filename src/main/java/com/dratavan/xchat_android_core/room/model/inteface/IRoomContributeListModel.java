/*
 * Declares the room contribution ranking calls: a summary, one room's ranking by page and time
 * type, one user's ranking in a room, and deleting all or one user's rankings.
 */
package com.dratavan.xchat_android_core.room.model.inteface;

import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.room.bean.RoomContributeDataInfo;

import io.reactivex.Single;

/**
 * The room's contribution rankings.
 */
public interface IRoomContributeListModel {
    Single<ServiceResult<RoomContributeDataInfo>> getRankingSummary();

    Single<ServiceResult<RoomContributeDataInfo>> getSingleRoomRanking(int pageNo, String timeType);

    Single<RoomContributeDataInfo> getPerSonRoomContributeRanking(long roomUid, long uid);

    Single<String> deleteRankingsAll(long roomUid);

    Single<String> deletePersonRankings(long roomUid, long uid);
}
