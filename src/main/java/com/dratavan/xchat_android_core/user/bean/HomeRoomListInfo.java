/*
 * Groups one room of the home lists with its promotion title and its mic members, each kept as a
 * plain get/set pair with no checks and no copying of what is stored.
 */
package com.dratavan.xchat_android_core.user.bean;

import java.io.Serializable;
import java.util.List;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;

/**
 * A room of the home lists: the room, its promotion title and the members on its mics.
 */
public class HomeRoomListInfo implements Serializable {
    private RoomInfo room;
    private String promotionTitle;
    /**
     * Null until set; each MicMemberInfos holds one avatar, and the list keeps the order it was
     * given.
     */
    private List<MicMemberInfos> micMemberInfos;

    public RoomInfo getRoom() {
        return room;
    }

    public void setRoom(RoomInfo room) {
        this.room = room;
    }

    public String getPromotionTitle() {
        return promotionTitle;
    }

    public void setPromotionTitle(String promotionTitle) {
        this.promotionTitle = promotionTitle;
    }

    public List<MicMemberInfos> getMicMemberInfos() {
        return micMemberInfos;
    }

    public void setMicMemberInfos(List<MicMemberInfos> micMemberInfos) {
        this.micMemberInfos = micMemberInfos;
    }
}
