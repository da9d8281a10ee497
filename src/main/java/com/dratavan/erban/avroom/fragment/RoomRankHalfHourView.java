package com.dratavan.erban.avroom.fragment;

import com.dratavan.xchat_android_core.room.bean.RoomRankHalfHourMeInfo;
import com.dratavan.xchat_android_core.room.bean.RoomRankHalfHourRankInfo;
import com.dratavan.xchat_android_core.room.bean.RoomRankMultiItem;
import com.dratavan.xchat_android_library.base.MvpView;

import java.util.List;

/**
 * 半小时榜: the user's own rank, the top three and the rest of the ranking.
 */
public interface RoomRankHalfHourView extends MvpView {

    /**
     * null when the response holds no entry for the user.
     */
    void setMyRankInfo(RoomRankHalfHourMeInfo data);

    /**
     * At most three entries; null when the ranking is missing.
     */
    void setTopThreeList(List<RoomRankHalfHourRankInfo> data);

    /**
     * The entries after the third as type-2 items, or one type-3 item for a missing ranking.
     */
    void setRankList(List<RoomRankMultiItem> data);

    void onLoadFail();
}
