/*
 * Event carrying the id of a dynamic record to delete together with a user id; Lombok @Data
 * generates accessors, equals and hashCode from both fields.
 */
package com.dratavan.xchat_android_core.room.model.pushhome.event;

import lombok.Data;

/**
 * 删除动态记录事件
 */
@Data
public class DelHomeItemEvent {
    private long dynamicId;
    private long uId;

    public DelHomeItemEvent(long dynamicId, long uId) {
        this.dynamicId = dynamicId;
        this.uId = uId;
    }
}
