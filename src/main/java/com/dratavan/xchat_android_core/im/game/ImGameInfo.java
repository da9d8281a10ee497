package com.dratavan.xchat_android_core.im.game;

import com.dratavan.xchat_android_core.room.game.GameInfo;

import lombok.Data;

/**
 * A game invite in a room: who invited (startUid, nick), the game, when it started, and its status
 * (1 waiting, 2 accepted by acceptUid, 3 cancelled or expired). An answer also names the invite's
 * message (uuId) and the page the inviter plays on (gameUrl).
 */
@Data
public class ImGameInfo {
    private long startUid;
    private String nick;
    private GameInfo gameInfo;
    private long startTime;
    private int status;
    private long acceptUid;
    private String uuId;
    private String gameUrl;
}
