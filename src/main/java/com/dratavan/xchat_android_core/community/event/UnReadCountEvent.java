package com.dratavan.xchat_android_core.community.event;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * The count of unread community notices and the avatars of their senders.
 */
@Data
@AllArgsConstructor
public class UnReadCountEvent {
    private int total;
    private List<String> avatarList;
}
