package com.dratavan.xchat_android_core.redPacket.bean_in99;

import java.util.List;

import lombok.Data;

/**
 * A page of the received red packet record.
 */
@Data
public class ReceiveRedpacketVo {
    private List<ReceiveRedpacketDetailVo> receiveRedpacketDetailList;
}
