package com.dratavan.xchat_android_core.room.game;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * A room game message as the room panel handles it: 1 a game chosen, 2 the choice cancelled, 3 and
 * 4 quick-play mode opened and closed, 5 a player joined, 6 a result, 7 an invitation to oneself.
 */
@Data
@Accessors(chain = true)
public class GameEvent {
    private int type;
    private GameInfo gameInfo;
    private GameResultInfo.ResultBean resultInfo;
}
