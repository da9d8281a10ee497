package com.dratavan.xchat_android_core.room.pk.event;

import lombok.Data;

/**
 * The room's PK board appeared (create) or went away.
 */
@Data
public class PKStateEvent {
    private boolean create;
}
