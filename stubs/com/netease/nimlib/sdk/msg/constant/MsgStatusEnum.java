// Stand-in for the NetEase IM SDK: the delivery state of a message; a received one is unread until read.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgStatusEnum {
    draft,
    sending,
    success,
    fail,
    unread,
    read
}
