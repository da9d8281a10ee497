package com.dratavan.xchat_android_core.im.chatterbox;

import lombok.Data;

/** One topic of the chatter box (topic box) list. */
@Data
public class TopicBoxItemInfo {
    private int id;
    private String content;
}
