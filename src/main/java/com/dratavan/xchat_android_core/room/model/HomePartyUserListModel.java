package com.dratavan.xchat_android_core.room.model;

import android.text.TextUtils;

import com.dratavan.xchat_android_core.exception.FailReasonException;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.room.bean.OnlineChatMember;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.evveza.im.business.chatroom.constant.ChatRoomMemberType;
import com.evveza.im.business.chatroom.entity.ChatRoomMember;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The room's online list: its members page by page (ROOM_MEMBER_SIZE a page) with their role and
 * seat, and the nobles in the room for the guests' seats (贵宾席).
 */
public class HomePartyUserListModel extends RoomBaseModel {

    /**
     * Page page of the members in the room. Page 1 starts a new list; a later page is added to
     * the members already shown (list), leaving out those already in it. With markRoles each
     * member is marked owner, manager and on a seat as the room holds them.
     */
    public Single<List<OnlineChatMember>> getOnLinePageMembers(int page, List<OnlineChatMember> list, boolean markRoles) {
        return fetchRoomMembers(ChatRoomMemberType.NORMAL, (long) (page - 1) * ROOM_MEMBER_SIZE, ROOM_MEMBER_SIZE)
                .onErrorResumeNext(throwable -> isEmptyPage(throwable)
                        ? Single.just(new ArrayList<>()) : Single.error(throwable))
                .map(members -> {
                    List<OnlineChatMember> result = new ArrayList<>();
                    if (page > 1 && list != null) {
                        result.addAll(list);
                    }
                    for (ChatRoomMember member : members) {
                        if (member == null || indexOf(result, String.valueOf(member.getUserId())) >= 0) {
                            continue;
                        }
                        OnlineChatMember onlineChatMember = new OnlineChatMember();
                        onlineChatMember.chatRoomMember = member;
                        onlineChatMember.uid = member.getUserId();
                        onlineChatMember.nick = member.getNick();
                        onlineChatMember.avatar = member.getAvatar();
                        if (markRoles) {
                            markRoles(onlineChatMember);
                        }
                        result.add(onlineChatMember);
                    }
                    return result;
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** The nobles among the members in the room, as guests' seats. */
    public Single<List<OnlineChatMember>> getRoomNobleUsers() {
        return fetchRoomMembers(ChatRoomMemberType.NORMAL, 0, ROOM_MEMBER_SIZE)
                .onErrorResumeNext(throwable -> isEmptyPage(throwable)
                        ? Single.just(new ArrayList<>()) : Single.error(throwable))
                .map(members -> {
                    List<OnlineChatMember> nobles = new ArrayList<>();
                    for (ChatRoomMember member : members) {
                        UserInfo userInfo = userInfo(member);
                        if (userInfo == null || userInfo.getNobleInfo() == null) {
                            continue;
                        }
                        OnlineChatMember noble = new OnlineChatMember();
                        noble.setItemType(OnlineChatMember.NOBLE);
                        noble.chatRoomMember = member;
                        noble.uid = member.getUserId();
                        noble.nick = member.getNick();
                        noble.avatar = member.getAvatar();
                        noble.gender = userInfo.getGender();
                        noble.nobleUsers = userInfo.getNobleInfo();
                        noble.userHeadwear = userInfo.getUserHeadwear();
                        nobles.add(noble);
                    }
                    return nobles;
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** The member uid went up (isUp) or down a seat: his row in list is marked so. */
    public Single<List<OnlineChatMember>> onMemberDownUpMic(String uid, boolean isUp, List<OnlineChatMember> list) {
        return Single.fromCallable(() -> {
            List<OnlineChatMember> result = list == null ? new ArrayList<>() : list;
            int index = indexOf(result, uid);
            if (index >= 0) {
                result.get(index).isOnMic = isUp;
            }
            return result;
        });
    }

    /** The member uid became (isAdd) or stopped being a manager: his row in list is marked so. */
    public Single<List<OnlineChatMember>> onUpdateMemberManager(String uid, boolean isAdd, List<OnlineChatMember> list) {
        return Single.fromCallable(() -> {
            List<OnlineChatMember> result = list == null ? new ArrayList<>() : list;
            int index = indexOf(result, uid);
            if (index >= 0) {
                result.get(index).isAdmin = isAdd;
            }
            return result;
        });
    }

    /** Nothing of the list is kept between pages here; kept for the presenter's reset. */
    public void resetData() {
    }

    private void markRoles(OnlineChatMember member) {
        AvRoomDataManager manager = AvRoomDataManager.get();
        member.isRoomOwer = manager.isRoomOwner(member.uid);
        member.isAdmin = manager.isRoomAdmin(member.uid);
        member.isOnMic = manager.isOnMic(member.uid);
    }

    private static int indexOf(List<OnlineChatMember> list, String uid) {
        for (int i = 0; i < list.size(); i++) {
            OnlineChatMember member = list.get(i);
            if (member != null && member.getItemType() != OnlineChatMember.NOBLE
                    && TextUtils.equals(String.valueOf(member.uid), uid)) {
                return i;
            }
        }
        return -1;
    }

    private static UserInfo userInfo(ChatRoomMember member) {
        if (member == null || member.getCustomInfo() == null) {
            return null;
        }
        Object json = member.getCustomInfo().get("userInfo");
        return json == null || TextUtils.isEmpty(json.toString()) ? null : new Gson().fromJson(json.toString(), UserInfo.class);
    }

    /** fetchRoomMembers reports an empty page as -999. */
    private static boolean isEmptyPage(Throwable throwable) {
        return throwable instanceof FailReasonException && ((FailReasonException) throwable).getCode() == -999;
    }
}
