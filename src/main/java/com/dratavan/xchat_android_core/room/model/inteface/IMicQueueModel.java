/*
 * Declares the seat-queuing operations: turning the mode on or off for a room, paging through the
 * queue, and joining or leaving it.
 */
package com.dratavan.xchat_android_core.room.model.inteface;

import com.dratavan.xchat_android_core.room.queuing_mic.bean.RespQueuingMicListInfo;

import io.reactivex.Single;

/**
 * Queuing for seats (排麦): the mode and the queue.
 */
public interface IMicQueueModel {
    Single<RespQueuingMicListInfo> loadMicQueueList(long roomUid, int page, int pageSize);

    Single<String> openQueuingMicMode(long roomUid);

    Single<String> closeQueuingMicMode(long roomUid);

    Single<RespQueuingMicListInfo> applyForQueuing(long roomUid, long operUid);

    Single<RespQueuingMicListInfo> cancelApplyForQueuing(long roomUid, long operUid);

    /**
     * Takes neither room nor user, unlike the two-argument form above.
     */
    Single<RespQueuingMicListInfo> cancelApplyForQueuing();
}
