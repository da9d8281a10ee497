package com.dratavan.erban.avroom.view;

import com.dratavan.xchat_android_core.room.bean.RoomRankMultiItem;
import com.dratavan.xchat_android_library.base.IMvpBaseView;

import java.util.List;

/**
 * 房间魅力榜: the ranking items of a day.
 */
public interface RoomCharmRankingView extends IMvpBaseView {

    /**
     * Always holds at least the top-three item.
     */
    void showRankings(List<RoomRankMultiItem> items);

    void showError(String error);
}
