package com.dratavan.xchat_android_core.redPacket;

import com.dratavan.xchat_android_core.redPacket.bean_in99.ReceiveRedpacketVo;
import com.dratavan.xchat_android_core.redPacket.bean_in99.SendRedpacketVo;

import io.reactivex.Single;

/**
 * The red packet records of the current user.
 */
public interface IRedPacketModel {

    /** A page of the red packets the user claimed. */
    Single<ReceiveRedpacketVo> getReceiveRedlist(int page, int pageSize);

    /** A page of the red packets the user sent. */
    Single<SendRedpacketVo> getSendRedlist(int page, int pageSize);
}
