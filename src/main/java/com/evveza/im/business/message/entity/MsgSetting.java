/*
 * Holds per-message options through Lombok-generated accessors; by default history and route are
 * on, priority is medium and receive receipts are off.
 */
package com.evveza.im.business.message.entity;

import com.evveza.im.business.message.constant.MsgPriority;

import lombok.Data;

@Data
public class MsgSetting {

    // 消息历史记录、是否允许漫游
    private boolean enableHistory = true, enableRoute = true;

    // 消息优先级
    private MsgPriority msgPriority = MsgPriority.medium;

    // 是否需要消息接收回执
    private boolean receiptForReceive = false;

}
