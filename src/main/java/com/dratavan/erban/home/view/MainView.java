/*
 * Callbacks from the main screen's presenter to the main screen. They cover leaving a room and the
 * gift check, with one callback for each outcome: invite and new-user gifts, new-user gift only,
 * or normal sign-in. A last callback reports a claimed gift.
 */
package com.dratavan.erban.home.view;

import com.dratavan.xchat_android_core.radish.signin.bean.ActivityPackAwardItemListInfo;
import com.dratavan.xchat_android_core.radish.signin.bean.InvitePackageInfo;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_library.base.MvpView;

import java.util.List;

/**
 * 主界面: leaving the room and the new-user gift flow.
 */
public interface MainView extends MvpView {

    void exitRoom(RoomInfo roomInfo);

    /**
     * 新人礼包和邀请礼包
     */
    void onInvitePackage(List<ActivityPackAwardItemListInfo> newUserTaskList, InvitePackageInfo invitePackageInfo);

    /**
     * 新人礼包
     */
    void onNewUserPackage(List<ActivityPackAwardItemListInfo> newUserTaskList);

    /**
     * 没有礼包，走普通签到
     */
    void onNormalSign();

    /**
     * 礼包领取成功
     */
    void onSignSuccess();
}
