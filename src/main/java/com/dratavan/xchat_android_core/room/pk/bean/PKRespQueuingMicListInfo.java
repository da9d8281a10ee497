package com.dratavan.xchat_android_core.room.pk.bean;

import com.dratavan.xchat_android_core.room.queuing_mic.bean.RespQueuingMicListInfo;

/**
 * A page of the PK sign-up queue; the same shape as the room's seat queue.
 */
public class PKRespQueuingMicListInfo extends RespQueuingMicListInfo {
}
