package com.dratavan.xchat_android_core.community.event;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * The count of unread dynamics of the users one follows.
 */
@Data
@AllArgsConstructor
public class AttentionUnReadCountEvent {
    private int total;
}
