/*
 * Declares one call that loads a page of a room's charm list by room uid, page, page size and
 * type, answered once as a Single.
 */
package com.dratavan.xchat_android_core.room.model.inteface;

import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.room.bean.RoomContributeDataInfo;

import io.reactivex.Single;

/**
 * The room's charm ranking (who received most).
 */
public interface IRoomCharmModel {
    Single<ServiceResult<RoomContributeDataInfo>> getRoomCharmList(String roomUid, int page, int pageSize, String type);
}
