package com.dratavan.xchat_android_core.room.game;

import com.dratavan.xchat_android_core.im.game.ImGameInfo;

/**
 * An answer to a game invitation (first 37): second 371 or 372, from the account that answered.
 */
public class GameRespondEvent {
    public ImGameInfo imGameInfo;
    public int second;
    public String fromAcount;

    public GameRespondEvent(ImGameInfo imGameInfo, int second, String fromAcount) {
        this.imGameInfo = imGameInfo;
        this.second = second;
        this.fromAcount = fromAcount;
    }
}
