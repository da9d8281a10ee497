// Stand-in for the NetEase IM SDK: which team messages an account is told about.
package com.netease.nimlib.sdk.team.constant;

public enum TeamMessageNotifyTypeEnum {
    All,
    Manager,
    Mute
}
