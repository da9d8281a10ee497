/*
 * Supplies member lists for inviting users in a room, built on RoomBaseModel's member queries and
 * the IM SDK's keyword search. getPageMembers chooses between the online list and a paged guest
 * list. fetchRoomMembersByKeyword searches the members of the current room.
 */
package com.dratavan.xchat_android_core.room.model;

import com.evveza.im.WJSDK;
import com.evveza.im.business.CallBack;
import com.evveza.im.business.ErrorResult;
import com.evveza.im.business.chatroom.ChatRoomService;
import com.evveza.im.business.chatroom.constant.FetchSortType;
import com.evveza.im.business.chatroom.entity.ChatRoomMember;
import com.evveza.im.business.chatroom.entity.ChatRoomMemberWrapper;
import com.dratavan.xchat_android_core.exception.FailReasonException;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.model.inteface.IRoomInviteModel;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class RoomInviteModel extends RoomBaseModel implements IRoomInviteModel {
    @Override
    public Single<List<ChatRoomMember>> getPageMembers(int type, long nextUid) {
        // Type 1 asks for up to 500 online members and ignores nextUid. Any other type asks for 50
        // guests, with nextUid passed through for paging.
        if (type == 1) {
            return queryOnlineList(500);
        } else {
            return queryGuestList(50, nextUid);
        }
    }

    public Single<List<ChatRoomMember>> fetchRoomMembersByKeyword(String key) {
        return Single.<List<ChatRoomMember>>create(emitter -> {
            // Room info is read when the Single is subscribed, not when the method is called. With
            // no room the Single fails before the SDK is contacted.
            RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
            if (null == roomInfo) {
                emitter.onError(new Throwable("RoomInfo is null"));
                return;
            }
            // Up to 500 matches are requested, in ascending order.
            WJSDK.getService(ChatRoomService.class).fetchRoomMembersByKeyword(roomInfo.getRoomId(),
                    key, 500, FetchSortType.ASC, new CallBack<List<ChatRoomMemberWrapper>, ErrorResult>() {
                        @Override
                        public void onSuccess(List<ChatRoomMemberWrapper> chatRoomMembers) {
                            List<ChatRoomMember> list = new ArrayList<>();
                            // A null result becomes an empty list, so a search with no matches
                            // succeeds instead of erroring.
                            if (null != chatRoomMembers) {
                                for (ChatRoomMemberWrapper wrapper : chatRoomMembers) {
                                    list.add(wrapper.getChatRoomMember());
                                }
                            }
                            emitter.onSuccess(list);
                        }

                        @Override
                        public void onFail(ErrorResult error1) {
                            emitter.onError(new FailReasonException(error1.getErrorMsg(), error1.getErrorCode()));
                        }
                    });
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());
    }

}
