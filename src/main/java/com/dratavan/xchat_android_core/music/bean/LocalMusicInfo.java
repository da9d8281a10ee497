package com.dratavan.xchat_android_core.music.bean;

import lombok.Data;

/**
 * A song found on the device, kept in the Realm store; inPlayerList marks it as in the player list.
 */
@Data
public class LocalMusicInfo {
    private long localId;
    private boolean inPlayerList;
}
