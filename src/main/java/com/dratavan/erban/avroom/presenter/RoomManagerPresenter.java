/*
 * Loads a room's manager list for the view, dropping members whose server-side user info marks
 * them as super admins, and sets or clears a user's manager role. The list query runs on the io
 * scheduler and collects the positive user ids. It fetches their user info and zips that with the
 * original list, so filtering happens once both are present. Results arrive on the main thread,
 * and the subscription is bound to the presenter's DESTROY event. Both methods report to the view
 * only while one is attached.
 */
package com.dratavan.erban.avroom.presenter;

import android.annotation.SuppressLint;

import com.evveza.im.business.chatroom.entity.ChatRoomMember;
import com.dratavan.erban.avroom.view.RoomManagerView;
import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.xchat_android_core.exception.FailReasonException;
import com.dratavan.xchat_android_core.room.model.ManagerModel;
import com.dratavan.xchat_android_core.room.model.RoomBaseModel;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_library.base.PresenterEvent;
import com.dratavan.xchat_android_library.net.http.callback.HttpCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p> 房间管理列表 展示 </p>
 *
 */
public class RoomManagerPresenter extends BaseMvpPresenter<RoomManagerView> {

    /**
     * Holds the subscription from the most recent queryManagerList2 call; each call overwrites it.
     */
    private Disposable disposable;

    /**
     * 获取房间管理员列表
     */
    @SuppressLint("CheckResult")
    public void queryManagerList2(final int roomId) {
        disposable = new RoomBaseModel()
                .queryManagerList(roomId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(list -> {
                    // Only members with a positive user id are looked up. Null entries and ids of
                    // zero or below are skipped here, so they are never matched against the
                    // super-admin set below and stay in the list.
                    List<String> uids = new ArrayList<>();
                    for (ChatRoomMember member : list) {
                        if (member != null && member.getUserId() > 0) {
                            uids.add(String.valueOf(member.getUserId()));
                        }
                    }

                    // 管理员列表中的超级管理员以服务器的用户信息为准, 从列表中去掉
                    return Single.zip(
                            UserModel.get().loadUserInfoByUids(uids),    // 服务器信息
                            Single.just(list),    // 管理员列表
                            (userInfos, members) -> {
                                // Keyed by the uid as a string so it can be compared with
                                // String.valueOf of each member's user id; the Boolean value is
                                // never read, only key presence matters.
                                Map<String, Boolean> superAdminsMap = new HashMap<>();
                                for (UserInfo userInfo : userInfos) {
                                    if (userInfo == null) continue;
                                    // 获取超级管理员列表, 并存入Map
                                    if (userInfo.isSuperAdmin()) {
                                        superAdminsMap.put(String.valueOf(userInfo.getUid()), true);
                                    }
                                }

                                // 遍历管理员列表并删除超级管理员
                                Iterator<ChatRoomMember> iterator = members.iterator();
                                // Removal goes through the iterator because deleting from the list
                                // inside a for-each would throw ConcurrentModificationException.
                                // Example: members 5 and 9, where only user 9 is a super admin,
                                // leave just member 5.
                                while (iterator.hasNext()) {
                                    ChatRoomMember member = iterator.next();
                                    if (member == null
                                            || member.getUserId() <= 0)
                                        continue;

                                    if (superAdminsMap.containsKey(String.valueOf(member.getUserId()))) {
                                        iterator.remove();
                                    }
                                }
                                // The same list instance passed into zip is returned, now trimmed
                                // in place.
                                return members;
                            });
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .subscribe(list -> {
                    if (getMvpView() != null) {
                        getMvpView().queryManagerListSuccess(list);
                    }
                }, e -> {
                    if (getMvpView() != null) {
                        // Errors that are not a FailReasonException, such as transport errors, are
                        // reported with code -1.
                        getMvpView().queryManagerListFail(e instanceof FailReasonException
                                ? ((FailReasonException) e).getCode() : -1);
                    }
                });
    }

    /**
     * 设置/取消管理员
     */
    public void markManager2(final long uid, final boolean isManager) {
        // On success the view gets back the uid that was changed so it can update that entry; on
        // failure it gets the server's code and message.
        ManagerModel.get().markManager(uid, isManager,
                new HttpCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        if (getMvpView() != null) {
                            getMvpView().markManagerListSuccess(uid);
                        }
                    }

                    @Override
                    public void onFail(int code, String error) {
                        if (getMvpView() != null) {
                            getMvpView().markManagerListFail(code, error);
                        }
                    }
                });
    }
}
