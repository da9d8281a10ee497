/*
 * Describes the data of an app-wide gift broadcast, carried as BaseProtocol's data typed as
 * DataBean. DataBean holds plain fields with getters and setters and no checks, so any field never
 * set keeps its Java default: null for the strings and 0 for the numbers.
 */
package com.dratavan.xchat_android_core.noble;

import com.dratavan.xchat_android_core.bean.BaseProtocol;

import java.io.Serializable;

/**
 * A broadcast of a gift sent somewhere in the app (first 3): who sent which gift to whom, in which
 * room, and the level of the popup it gets.
 */
public class AllServiceGiftProtocol extends BaseProtocol<AllServiceGiftProtocol.DataBean> {

    /**
     * Serializable, so every field type must be too; all here are strings or primitives.
     */
    public static class DataBean implements Serializable {
        private String sendUserNick;
        private String sendUserAvatar;
        private String recvUserNick;
        private String recvUserAvatar;
        private String giftUrl;
        private int giftNum;
        /**
         * The room is named by roomErbanNo, a long, rather than by any uid field.
         */
        private long roomErbanNo;
        /**
         * levelNum is a String, unlike giftNum; compare it as text or parse it first, and parsing
         * fails on a null or non-numeric value.
         */
        private String levelNum;

        public String getSendUserNick() {
            return sendUserNick;
        }

        public void setSendUserNick(String sendUserNick) {
            this.sendUserNick = sendUserNick;
        }

        public String getSendUserAvatar() {
            return sendUserAvatar;
        }

        public void setSendUserAvatar(String sendUserAvatar) {
            this.sendUserAvatar = sendUserAvatar;
        }

        public String getRecvUserNick() {
            return recvUserNick;
        }

        public void setRecvUserNick(String recvUserNick) {
            this.recvUserNick = recvUserNick;
        }

        public String getRecvUserAvatar() {
            return recvUserAvatar;
        }

        public void setRecvUserAvatar(String recvUserAvatar) {
            this.recvUserAvatar = recvUserAvatar;
        }

        public String getGiftUrl() {
            return giftUrl;
        }

        public void setGiftUrl(String giftUrl) {
            this.giftUrl = giftUrl;
        }

        public int getGiftNum() {
            return giftNum;
        }

        public void setGiftNum(int giftNum) {
            this.giftNum = giftNum;
        }

        public long getRoomErbanNo() {
            return roomErbanNo;
        }

        public void setRoomErbanNo(long roomErbanNo) {
            this.roomErbanNo = roomErbanNo;
        }

        public String getLevelNum() {
            return levelNum;
        }

        public void setLevelNum(String levelNum) {
            this.levelNum = levelNum;
        }
    }
}
