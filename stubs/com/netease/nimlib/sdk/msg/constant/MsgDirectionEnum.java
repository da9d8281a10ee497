// Stand-in for the NetEase IM SDK: whether a message was sent (Out) or received (In) by the account.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgDirectionEnum {
    Out,
    In
}
