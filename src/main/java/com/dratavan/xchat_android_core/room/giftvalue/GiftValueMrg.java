package com.dratavan.xchat_android_core.room.giftvalue;

import android.util.SparseArray;

import com.dratavan.xchat_android_core.bean.RoomQueueInfo;
import com.dratavan.xchat_android_core.im.custom.bean.RoomGiftValueAttachment;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.room.giftvalue.bean.GiftValueData;
import com.dratavan.xchat_android_core.room.giftvalue.bean.RoomGiftValue;
import com.dratavan.xchat_android_core.room.giftvalue.helper.GiftValueModel;
import com.evveza.im.business.chatroom.ChatRoomMessageBuilder;
import com.evveza.im.business.chatroom.entity.ChatRoomMessage;

import io.reactivex.Single;

/**
 * Keeps the gift value shown on each mic seat (RoomQueueInfo.giftValueData) in step with the
 * server: a member going up or down a mic is told to the server, whose answer (the room's values)
 * is shown here and sent to the room (42/421) for the others.
 */
public class GiftValueMrg {

    private long lastTime;

    private static final class Helper {
        private static final GiftValueMrg INSTANCE = new GiftValueMrg();
    }

    public static GiftValueMrg get() {
        return Helper.INSTANCE;
    }

    private GiftValueMrg() {
    }

    public void requestUpMic(int position, String uid) {
        applyAndSend(GiftValueModel.get().changeMic(position, uid, true));
    }

    public void requestDownMic(int position, String uid) {
        applyAndSend(GiftValueModel.get().changeMic(position, uid, false));
    }

    private void applyAndSend(Single<RoomGiftValue> request) {
        request.subscribe(value -> {
            updateRoomGiftValue(value, true);
            sendRoomGiftValueMsg(value);
        }, throwable -> {
        });
    }

    /**
     * After a reconnect the values are fetched again.
     */
    public void handleReconnect(boolean reload) {
        if (reload) {
            updateRoomGiftValue(false);
        }
    }

    /**
     * Fetches the room's values and shows them; with sendToRoom they go to the room too.
     */
    public void updateRoomGiftValue(boolean sendToRoom) {
        GiftValueModel.get().getRoomGiftValue().subscribe(value -> {
            updateRoomGiftValue(value, false);
            if (sendToRoom) {
                sendRoomGiftValueMsg(value);
            }
        }, throwable -> {
        });
    }

    /**
     * The room's gift values were turned on or off: on, they are fetched and shown; off, the seats
     * show none.
     */
    public void openOrCloseGiftValue() {
        if (AvRoomDataManager.get().isShowGiftValue()) {
            updateRoomGiftValue(false);
            return;
        }
        SparseArray<RoomQueueInfo> micMap = AvRoomDataManager.get().mMicQueueMemberMap;
        for (int i = 0; i < micMap.size(); i++) {
            RoomQueueInfo queueInfo = micMap.valueAt(i);
            if (queueInfo != null && queueInfo.giftValueData != null) {
                queueInfo.giftValueData.getLdShow().postValue(false);
            }
        }
    }

    /**
     * The member left the seat: it shows no value until the next update.
     */
    public void handleDownMic(int position, String account) {
        RoomQueueInfo queueInfo = AvRoomDataManager.get().mMicQueueMemberMap.get(position);
        if (queueInfo != null && queueInfo.giftValueData != null) {
            queueInfo.giftValueData.getLdShow().postValue(false);
            queueInfo.giftValueData.getLdValue().postValue(0L);
        }
    }

    /**
     * Shows the values on the seats.
     *
     * @param checkTime whether values older than the last shown are dropped
     */
    public void updateRoomGiftValue(RoomGiftValue roomGiftValue, boolean checkTime) {
        if (roomGiftValue == null) {
            return;
        }
        if (checkTime && roomGiftValue.getCurrentTime() < lastTime) {
            return;
        }
        lastTime = Math.max(lastTime, roomGiftValue.getCurrentTime());
        boolean show = AvRoomDataManager.get().isShowGiftValue();
        SparseArray<RoomQueueInfo> micMap = AvRoomDataManager.get().mMicQueueMemberMap;
        for (int i = 0; i < micMap.size(); i++) {
            int position = micMap.keyAt(i);
            RoomQueueInfo queueInfo = micMap.valueAt(i);
            if (queueInfo == null) {
                continue;
            }
            if (queueInfo.giftValueData == null) {
                queueInfo.giftValueData = new GiftValueData();
            }
            long value = 0;
            if (roomGiftValue.getGiftValueVos() != null) {
                for (RoomGiftValue.IndexGiftValue indexValue : roomGiftValue.getGiftValueVos()) {
                    if (indexValue.getMicIndex() == position) {
                        value = indexValue.getGiftValue();
                    }
                }
            }
            queueInfo.giftValueData.getLdShow().postValue(show && queueInfo.mChatRoomMember != null);
            queueInfo.giftValueData.getLdValue().postValue(value);
        }
    }

    public void sendRoomGiftValueMsg(RoomGiftValue roomGiftValue) {
        long roomId = AvRoomDataManager.get().getRoomId();
        if (roomGiftValue == null || roomId == 0) {
            return;
        }
        RoomGiftValueAttachment attachment = new RoomGiftValueAttachment();
        attachment.setRoomGiftValue(roomGiftValue);
        ChatRoomMessage message = ChatRoomMessageBuilder.createCustomMessage(roomId, attachment);
        IMNetEaseManager.get().sendChatRoomMessage(message, false).subscribe(sent -> {
        }, throwable -> {
        });
    }

    /**
     * Leaving the room: the seats' views stop observing.
     */
    public void clearObsever() {
        lastTime = 0;
        SparseArray<RoomQueueInfo> micMap = AvRoomDataManager.get().mMicQueueMemberMap;
        for (int i = 0; i < micMap.size(); i++) {
            RoomQueueInfo queueInfo = micMap.valueAt(i);
            if (queueInfo != null && queueInfo.giftValueData != null) {
                queueInfo.giftValueData.removeObserver();
            }
        }
    }
}
