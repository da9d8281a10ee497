/*
 * Turns a contributor list into rows for a room rank list. The first item is always a type-1 row
 * that holds the top three contributors, padded with RoomContributeUserInfo(true) placeholders. It
 * is followed by one type-2 row per remaining contributor, or by a single type-3 row when none
 * remain. For example, five contributors give a type-1 row plus two type-2 rows, and two
 * contributors give a type-1 row with one placeholder plus a type-3 row.
 */
package com.dratavan.erban.avroom.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.xchat_android_core.room.bean.RoomContributeUserInfo;
import com.dratavan.xchat_android_core.room.bean.RoomRankMultiItem;
import com.dratavan.xchat_android_library.base.IMvpBaseView;

import java.util.ArrayList;
import java.util.List;

public class BaseRoomRankPresenter<V extends IMvpBaseView> extends BaseMvpPresenter<V> {


    @Override
    public void onCreatePresenter(@Nullable Bundle savedInstState) {
        super.onCreatePresenter(savedInstState);
    }

    @Override
    public void onDestroyPresenter() {
        super.onDestroyPresenter();
    }

    /**
     * The list passed in is mutated: up to three leading contributors are removed from it. Null is
     * treated as an empty list, which yields three placeholders and a type-3 row.
     */
    public List<RoomRankMultiItem> buildRankItems(List<RoomContributeUserInfo> contributorList) {
        List<RoomRankMultiItem> items = new ArrayList<>();
        if (contributorList == null) {
            contributorList = new ArrayList<>();
        }
        List<RoomContributeUserInfo> topItems = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            if (contributorList.size() > 0) {
                topItems.add(contributorList.remove(0));
            } else {
                break;
            }
        }
        items.add(buildTopThreeItem(topItems));
        //除前三名外没数据时
        if (contributorList.size() == 0) {
            RoomRankMultiItem multiItem = new RoomRankMultiItem();
            multiItem.setItemType(3);
            items.add(multiItem);
        } else {
            for (RoomContributeUserInfo item : contributorList) {
                RoomRankMultiItem multiItem = new RoomRankMultiItem();
                multiItem.setData(item);
                multiItem.setItemType(2);
                items.add(multiItem);
            }
        }
        return items;
    }

    /**
     * Pads the given list in place up to three entries, so the type-1 row always carries exactly
     * three when given three or fewer.
     */
    public RoomRankMultiItem buildTopThreeItem(List<RoomContributeUserInfo> topThreeList) {
        while (topThreeList.size() < 3) {
            topThreeList.add(new RoomContributeUserInfo(true));
        }
        RoomRankMultiItem multiItem = new RoomRankMultiItem();
        multiItem.setData(topThreeList);
        multiItem.setItemType(1);
        return multiItem;
    }
}
