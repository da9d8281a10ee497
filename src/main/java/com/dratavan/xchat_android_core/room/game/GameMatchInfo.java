package com.dratavan.xchat_android_core.room.game;

import lombok.Data;

/**
 * The notification of a game match (first 36): the room to go to and the two players.
 */
@Data
public class GameMatchInfo {
    private int first;
    private DataBean data;

    @Data
    public static class DataBean {
        private long roomId;
        private long aiUid;
        private PlayerBean player1;
        private PlayerBean player2;

        @Data
        public static class PlayerBean {
            private long uid;
            private String nick;
            private String avatar;
            private int gender;
            private String gameUrl;
        }
    }
}
