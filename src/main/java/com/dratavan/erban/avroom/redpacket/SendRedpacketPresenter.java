/*
 * Sends a red packet through RedPacketModel and reports the outcome to its OpenAnimation view. It
 * also exposes the model's rate and the on/off switches for room and full packets. Call
 * setSendType before sendRedpacket to choose the type; otherwise sendType keeps its default of 1.
 */
package com.dratavan.erban.avroom.redpacket;

import android.annotation.SuppressLint;

import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.xchat_android_core.redPacket.RedPacketModel;

/**
 * 发送红包MVP Presenter
 */
public class SendRedpacketPresenter extends BaseMvpPresenter<OpenAnimation> {

    private RedPacketModel redPacketModel;
    /**
     * 1 when setSendType is given true, 2 otherwise; passed as the last argument of
     * dispatchRedPacket.
     */
    private int sendType = 1;


    public SendRedpacketPresenter() {
        redPacketModel = RedPacketModel.get();
    }

    float getRedpacketRate() {
        return redPacketModel.getRedpacketRate();
    }

    boolean isRoomRedpacketOpen() {
        return redPacketModel.isOpenRoomRedpacket();
    }

    boolean isFullRedpacketOpen() {
        return redPacketModel.isOpenFullRedpacket();
    }

    void setSendType(boolean isRoom) {
        sendType = isRoom ? 1 : 2;
    }

    @SuppressLint("CheckResult")
    void sendRedpacket(int amount, int count, String content) {
        // A null result and a failed result both go to onSendRedpacketFail, the first with a fixed
        // message and the second with the server's message; a stream error gets a network-failure
        // message.
        redPacketModel.dispatchRedPacket(amount, count, content, sendType)
                .compose(bindToLifecycle())
                .subscribe(result -> {
                    if (result != null) {
                        if (result.isSuccess()) {
                            getMvpView().onSendRedpacketSuccess();
                        } else {
                            getMvpView().onSendRedpacketFail(result.getMessage());
                        }
                    } else {
                        getMvpView().onSendRedpacketFail("发送红包失败，数据异常");
                    }
                }, e -> getMvpView().onSendRedpacketFail("网络异常，发送失败"));
    }
}
