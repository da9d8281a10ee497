package com.dratavan.erban.avroom.redpacket;

import com.dratavan.xchat_android_library.base.IMvpBaseView;

/**
 * 发送红包视图: the result of {@link SendRedpacketPresenter#sendRedpacket}.
 */
public interface SendRedpacketView extends IMvpBaseView {

    void onSendRedpacketSuccess();

    /**
     * The server's message, or the presenter's own text when the data or the network failed.
     */
    void onSendRedpacketFail(String error);
}
