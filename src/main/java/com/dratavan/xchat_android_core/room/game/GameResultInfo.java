package com.dratavan.xchat_android_core.room.game;

import java.util.List;

import lombok.Data;

/**
 * The result of a room game as the game channel reports it.
 */
@Data
public class GameResultInfo {

    @Data
    public static class ResultBean {
        private String gameId;
        private String channelId;
        private long roomId;
        /**
         * "not_draw" when the game has a winner; otherwise a draw between the users.
         */
        private String resultType;
        private List<UserBean> winners;
        private List<UserBean> failers;
        private List<UserBean> users;
    }

    @Data
    public static class UserBean {
        private long uid;
        private String name;
    }
}
