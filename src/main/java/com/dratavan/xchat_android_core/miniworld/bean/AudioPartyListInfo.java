package com.dratavan.xchat_android_core.miniworld.bean;

import java.util.ArrayList;

import lombok.Data;

/**
 * A page of a world's rooms, and whether the current user has a room among them.
 */
@Data
public class AudioPartyListInfo {
    private boolean hasCurrentUserRoom;
    private ArrayList<AudioPartyInfo> worldRoomVoList;
}
