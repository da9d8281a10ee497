package com.dratavan.xchat_android_core.module_hall.hall.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * The hall a user owns or belongs to, and its public group chat (publicChatId is the server's
 * id of the chat, publicTeamId the IM team's).
 */
@Data
public class OwnerHallInfo implements Serializable {
    private long hallId;
    private String hallName;
    private long ownerUid;
    private long publicChatId;
    private String publicTeamId;
    private PublicChat publicChat;

    /**
     * The viewer's place in the hall's public chat.
     */
    @Data
    public static class PublicChat implements Serializable {
        private boolean inChat;
    }
}
