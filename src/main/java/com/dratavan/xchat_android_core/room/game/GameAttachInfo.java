package com.dratavan.xchat_android_core.room.game;

import lombok.Data;

/**
 * What a room game message (first 33) carries: who sent it, the game, and for a result the result.
 */
@Data
public class GameAttachInfo {
    public String nick;
    private GameInfo gameInfo;
    private GameResultInfo.ResultBean gameResultInfo;
}
