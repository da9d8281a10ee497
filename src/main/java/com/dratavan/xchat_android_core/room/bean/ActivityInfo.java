/*
 * Wraps the room's list of activity banners, each an ActionDialogInfo with its picture and tap
 * target.
 */
package com.dratavan.xchat_android_core.room.bean;

import com.dratavan.xchat_android_core.redPacket.bean.ActionDialogInfo;

import java.util.List;

import lombok.Data;

/**
 * The room's activity dialogs (charge/activity/list).
 */
@Data
public class ActivityInfo {
    private List<ActionDialogInfo> list;
}
