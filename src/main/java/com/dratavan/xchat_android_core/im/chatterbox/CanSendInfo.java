package com.dratavan.xchat_android_core.im.chatterbox;

import lombok.Data;

/** Whether a chatter box may be sent to that user now, and the server's word when not. */
@Data
public class CanSendInfo {
    private boolean canSend;
    private String msg;
}
