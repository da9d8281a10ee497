package com.dratavan.xchat_android_core.auth.entity;

import java.util.List;

import lombok.Data;

/**
 * The tickets the server issues for an access token; the first one signs the app's requests.
 */
@Data
public class TicketInfo {
    private List<Ticket> tickets;

    @Data
    public static class Ticket {
        private String ticket;
    }
}
