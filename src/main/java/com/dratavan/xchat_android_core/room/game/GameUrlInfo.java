package com.dratavan.xchat_android_core.room.game;

import lombok.Data;

/**
 * The address of a game's page, to play in or to watch.
 */
@Data
public class GameUrlInfo {
    private String url;
}
