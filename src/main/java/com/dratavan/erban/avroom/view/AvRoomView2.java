package com.dratavan.erban.avroom.view;

import com.dratavan.xchat_android_core.bean.RoomMicInfo;
import com.dratavan.xchat_android_core.miniworld.bean.MiniWorldInWorldInfo;
import com.dratavan.xchat_android_core.room.bean.LuckMicInfo;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_library.base.MvpView;

/**
 * 房间派对界面: the seats, sending text, following the owner, the mini world and the lucky mic.
 */
public interface AvRoomView2 extends MvpView {

    /**
     * An ordinary user tapped a free, unlocked seat and asks to go up on it.
     */
    void requestMicAction(int micPosition, long uid, boolean autoUpMic);

    /**
     * The owner, an admin or a super admin tapped a seat; uid is the tapping user's.
     */
    void showManagerMicDialog(RoomMicInfo roomMicInfo, int micPosition, long uid);

    void onDownMicSuccess();

    /**
     * A dragon round is running; the view may go on through upMicWithInfo.
     */
    void onUpMicInDragon(int position, String dragon, boolean isDragon, RoomInfo roomInfo);

    /**
     * Gift values are shown and the owner is on a mic; the view may go on through upMicWithInfo.
     */
    void onUpMicWithGiftValue(int position, String dragon, boolean isDragon, RoomInfo roomInfo);

    void onUpMicFail();

    void onSendTextSuccess();

    void onMicQueueRefreshed();

    void onReportMissionThreeSuccess();

    /**
     * The user does not follow the room owner yet.
     */
    void onNotPraised();

    void onNotInWorld(MiniWorldInWorldInfo miniWorldInWorldInfo);

    void onPraiseSuccess(int position);

    void onPraiseFail(String error);

    void onLuckyMicLoaded(LuckMicInfo luckMicInfo);

    void onLuckyMicFail(String error);
}
