package com.dratavan.xchat_android_core.im.game;

import lombok.Data;

/** The pages of an accepted game invite: the inviter's (gameUrl) and the accepter's. */
@Data
public class ImGameUrlInfo {
    private String gameUrl;
    private String receiveGameUrl;
}
