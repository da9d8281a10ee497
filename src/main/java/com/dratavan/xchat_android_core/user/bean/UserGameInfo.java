package com.dratavan.xchat_android_core.user.bean;

import java.io.Serializable;

/**
 * A game of a user's week of games: its picture, the user's wins, and whether the user ranks
 * first in it.
 */
public class UserGameInfo implements Serializable {
    private String gamePicture;
    private int winCount;
    private boolean first;

    public String getGamePicture() {
        return gamePicture;
    }

    public void setGamePicture(String gamePicture) {
        this.gamePicture = gamePicture;
    }

    public int getWinCount() {
        return winCount;
    }

    public void setWinCount(int winCount) {
        this.winCount = winCount;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }
}
