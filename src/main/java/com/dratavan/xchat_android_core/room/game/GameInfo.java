package com.dratavan.xchat_android_core.room.game;

import java.io.Serializable;

import lombok.Data;

/**
 * A room game: its id on the game channel, name and pictures.
 */
@Data
public class GameInfo implements Serializable {
    private String gameId;
    private String gameName;
    private String gameIcon;
    private String gamePicture;
    private String gameChannel;
}
