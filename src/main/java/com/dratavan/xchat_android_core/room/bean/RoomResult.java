package com.dratavan.xchat_android_core.room.bean;

import com.dratavan.xchat_android_core.bean.response.ServiceResult;

/**
 * The server's answer that holds a room (room/open, room/get, userroom/get).
 */
public class RoomResult extends ServiceResult<RoomInfo> {
}
