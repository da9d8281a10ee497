package com.dratavan.erban.avroom.view;

import com.dratavan.xchat_android_core.room.bean.RoomContributeDataInfo;
import com.dratavan.xchat_android_library.base.IMvpBaseView;

/**
 * 房间贡献榜: the ranking of a period.
 */
public interface RoomContributeListView extends IMvpBaseView {

    void showRankData(RoomContributeDataInfo data);

    /**
     * code is -1 when the request failed or returned nothing, else the server's.
     */
    void showRankError(int code, String errorMsg);
}
