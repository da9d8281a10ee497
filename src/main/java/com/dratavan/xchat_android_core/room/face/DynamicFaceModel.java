/*
 * Loads the server's face list on first demand and finds faces in it by id. It sends one face for
 * every occupied mic seat as a custom chat room message, each member with a randomly drawn result
 * picture. After a successful send, the message goes into the local message list and a
 * ReceiveFaceEvent is posted. Incoming messages carrying a FaceAttachment post the same event. The
 * faceInfos, loading and showingFace fields are written from Rx callbacks and read by callers,
 * which is why they are volatile.
 */
package com.dratavan.xchat_android_core.room.face;

import android.util.SparseArray;

import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.RoomQueueInfo;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.im.custom.bean.FaceAttachment;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.room.event.ReceiveFaceEvent;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;
import com.evveza.im.business.chatroom.ChatRoomMessageBuilder;
import com.evveza.im.business.chatroom.entity.ChatRoomMember;
import com.evveza.im.business.chatroom.entity.ChatRoomMessage;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import io.reactivex.Single;
import retrofit2.http.GET;

/**
 * The room's faces: the list the server offers (loaded when first asked for), faces sent
 * to the room (first 9), and faces received, handed to the seats as a ReceiveFaceEvent.
 */
public class DynamicFaceModel extends BaseModel {

    /** The dice, which "play together" throws for everyone on the mics. */
    public static final int FACE_ID_PLAY_TOGETHER = 17;

    private final Api api = ApiServiceFactory.create(Api.class);
    private final Random random = new Random();
    /**
     * This stays null until the first successful load and is never cleared afterwards.
     */
    private volatile List<FaceInfo> faceInfos;
    private volatile boolean showingFace;
    /**
     * This stops a second request from starting while one is in flight.
     */
    private volatile boolean loading;

    private static final class Helper {
        private static final DynamicFaceModel INSTANCE = new DynamicFaceModel();
    }

    public static DynamicFaceModel get() {
        return Helper.INSTANCE;
    }

    private DynamicFaceModel() {
    }

    /**
     * The faces, or null while they are not loaded; the first ask loads them.
     */
    public List<FaceInfo> getFaceInfos() {
        // The field is read once into a local, so the null check and the returned value agree. The
        // call that starts the load still returns null, so callers must ask again later.
        List<FaceInfo> list = faceInfos;
        if (list == null && !loading) {
            loading = true;
            // doFinally resets loading after both success and error. A failed load therefore
            // leaves faceInfos null and is retried on the next call; the error itself is dropped.
            api.getFaceList().compose(RxHelper.<List<FaceInfo>>handleCommon())
                    .doFinally(() -> loading = false)
                    .subscribe(loaded -> faceInfos = loaded, throwable -> {
                    });
        }
        return list;
    }

    public FaceInfo findFaceInfoById(int faceId) {
        // Because this goes through getFaceInfos, a lookup before the list arrives returns null
        // and starts the load.
        List<FaceInfo> list = getFaceInfos();
        if (list == null) {
            return null;
        }
        // This is a linear scan, and the first face with the id wins.
        for (FaceInfo faceInfo : list) {
            if (faceInfo.getId() == faceId) {
                return faceInfo;
            }
        }
        return null;
    }

    public FaceInfo getPlayTogetherFace() {
        return findFaceInfoById(FACE_ID_PLAY_TOGETHER);
    }

    /**
     * True while a face sent by this user is on its way.
     */
    public boolean isShowingFace() {
        return showingFace;
    }

    /**
     * Sends the face for everyone on the mics, each ending on a picture of its own.
     */
    public void sendAllFace(FaceInfo faceInfo) {
        long roomId = AvRoomDataManager.get().getRoomId();
        List<FaceReceiveInfo> receiveInfos = new ArrayList<>();
        // Seats with no member have a null mChatRoomMember and are skipped.
        SparseArray<RoomQueueInfo> micMap = AvRoomDataManager.get().mMicQueueMemberMap;
        for (int i = 0; i < micMap.size(); i++) {
            ChatRoomMember member = micMap.valueAt(i).mChatRoomMember;
            if (member == null) {
                continue;
            }
            FaceReceiveInfo receiveInfo = new FaceReceiveInfo();
            receiveInfo.setFaceId(faceInfo.getId());
            receiveInfo.setUid(member.getUserId());
            receiveInfo.setNick(member.getNick());
            List<Integer> indexes = new ArrayList<>();
            // The result is a random picture index from start to end inclusive. For example, start
            // 2 and end 7 give nextInt(6), which yields 0 to 5, so the index is 2 to 7. Math.max
            // keeps the bound at least 1, because nextInt throws for 0 or less. If end is below
            // start, the index is always start.
            indexes.add(faceInfo.getResultIndexStart()
                    + random.nextInt(Math.max(1, faceInfo.getResultIndexEnd() - faceInfo.getResultIndexStart() + 1)));
            receiveInfo.setResultIndexes(indexes);
            receiveInfos.add(receiveInfo);
        }
        // This check comes after the loop, so outside a room or with nobody on the mics nothing is
        // sent and showingFace is untouched.
        if (roomId == 0 || receiveInfos.isEmpty()) {
            return;
        }
        FaceAttachment attachment = new FaceAttachment(9, 91);
        attachment.setFaceReceiveInfos(receiveInfos);
        ChatRoomMessage message = ChatRoomMessageBuilder.createCustomMessage(roomId, attachment);
        // showingFace is set before sending and cleared on both success and error, so
        // isShowingFace is true only while a send is pending.
        showingFace = true;
        IMNetEaseManager.get().sendChatRoomMessage(message, false)
                .subscribe(sent -> {
                    showingFace = false;
                    // The sender's own message list and seats are updated here from the list built
                    // above.
                    IMNetEaseManager.get().addMessages(sent);
                    EventBus.getDefault().post(new ReceiveFaceEvent(receiveInfos));
                }, throwable -> showingFace = false);
    }

    /**
     * Faces that reached the room: each message's faces go to the seats.
     */
    public void onReceiveChatRoomMessages(List<ChatRoomMessage> messages) {
        // A null batch is ignored. Messages without a FaceAttachment, or whose face list is null
        // or empty, post nothing.
        if (messages == null) {
            return;
        }
        for (ChatRoomMessage message : messages) {
            if (message.getAttachment() instanceof FaceAttachment) {
                List<FaceReceiveInfo> receiveInfos = ((FaceAttachment) message.getAttachment()).getFaceReceiveInfos();
                if (receiveInfos != null && !receiveInfos.isEmpty()) {
                    // One event is posted per message, so a batch holding several face messages
                    // posts several events.
                    EventBus.getDefault().post(new ReceiveFaceEvent(receiveInfos));
                }
            }
        }
    }

    private interface Api {
        @GET("/client/face/list")
        Single<ServiceResult<List<FaceInfo>>> getFaceList();
    }
}
