/*
 * Callbacks driven by RecordRedpacketListPresenter: a first page arrives as a whole
 * ReceiveRedpacketVo or SendRedpacketVo or as showError, and later pages arrive as showMoreItems
 * or showMoreError. T is the element type of the detail list being appended.
 */
package com.dratavan.erban.avroom.redpacket.record;

import com.dratavan.xchat_android_core.redPacket.bean_in99.ReceiveRedpacketVo;
import com.dratavan.xchat_android_core.redPacket.bean_in99.SendRedpacketVo;
import com.dratavan.xchat_android_library.base.IMvpBaseView;

import java.util.List;

/**
 * @description：收到和发出的红包记录视图
 */

public interface RecordRedpacketListView<T> extends IMvpBaseView {

    void showError(String error);

    void showMoreError(String error);

    void showReceiveRedpacket(ReceiveRedpacketVo vo);
    void showSendRedpacket(SendRedpacketVo vo);

    void showMoreItems(List<T> items);
}
