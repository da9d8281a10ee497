/*
 * Manages chat-room manager roles for the current room: it loads the manager list and grants or
 * revokes the role for a user. There are two loaders. queryManagerList(int) asks the IM SDK by
 * member role, while queryManagerList() calls the HTTP API, maps each JSON entry to a member and
 * caches the result in mRoomManagerList. markManager routes to the add or remove request, and each
 * reports its outcome to an HttpCallback. A successful removal also drops the member from that
 * cache through findManager and removeManagerFromList, so only members loaded by the HTTP variant
 * are affected. One shared instance is reached through get().
 */
package com.dratavan.xchat_android_core.room.model;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;
import com.evveza.im.WJSDK;
import com.evveza.im.business.CallBack;
import com.evveza.im.business.ErrorResult;
import com.evveza.im.business.chatroom.ChatRoomService;
import com.evveza.im.business.chatroom.constant.FetchSortType;
import com.evveza.im.business.chatroom.entity.ChatRoomMember;
import com.evveza.im.business.chatroom.entity.ChatRoomMemberWrapper;
import com.dratavan.xchat_android_core.R;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.exception.FailReasonException;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.room.bean.AppChatRoomMember;
import com.dratavan.xchat_android_core.room.bean.AppMemberType;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.callback.HttpCallback;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;
import com.dratavan.xchat_android_library.utils.ListUtils;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class ManagerModel extends BaseModel {

    /**
     * Built once per instance, so with the singleton one Retrofit service serves every call.
     */
    private Api api = ApiServiceFactory.create(Api.class);

    /**
     * Cache filled only by queryManagerList(), and null until its first non-empty successful
     * response. On that first fill it is the same list object handed to the subscriber. Later
     * fills clear and refill it in place.
     */
    private List<ChatRoomMember> mRoomManagerList;

    /**
     * Private so the holder's instance is the only one.
     */
    private ManagerModel() {

    }

    /**
     * Lazy holder idiom: ManagerModelHelper is initialised, and the instance created, on the first
     * call. JVM class initialisation guarantees a single instance across threads.
     */
    public static ManagerModel get() {
        return ManagerModelHelper.instance;
    }

    /**
     * Empties the cache but keeps the list object. A null or empty cache is left as it is.
     */
    public void clearManagerList() {
        if (ListUtils.isEmpty(mRoomManagerList)) {
            return;
        }

        mRoomManagerList.clear();
    }

    /**
     * 将该管理员从管理列表中移除
     */
    private void removeManagerFromList(ChatRoomMember manager) {
        // A null cache means nothing was loaded, so there is nothing to remove.
        if (ListUtils.isEmpty(mRoomManagerList)) {
            return;
        }

        mRoomManagerList.remove(manager);
    }

    /**
     * 从管理员列表中，找出对应的管理员对象
     */
    private ChatRoomMember findManager(long uid) {
        // Non-positive uids short-circuit to null, and so does an unloaded cache.
        if (uid <= 0L || ListUtils.isEmpty(mRoomManagerList)) {
            return null;
        }

        for (ChatRoomMember manager : mRoomManagerList) {
            // Null entries are skipped. uid is boxed to Long for Objects.equals, so a match needs
            // getUserId to return an equal Long.
            if (manager == null
                    || !Objects.equals(manager.getUserId(), uid)) {
                continue;
            }

            return manager;
        }

        return null;
    }

    /**
     * Asks the IM SDK for up to limit members holding the manager role in the current room id and
     * unwraps each ChatRoomMemberWrapper. Unlike the no-argument overload, it leaves
     * mRoomManagerList untouched.
     */
    public Single<List<ChatRoomMember>> queryManagerList(int limit) {
        return Single.create(emitter -> {
            WJSDK.getService(ChatRoomService.class).fetchRoomMembersByRole(
                    AvRoomDataManager.get().getRoomId(),
                    AppMemberType.MANGER.getValue(),
                    0,
                    limit,
                    false,
                    FetchSortType.ASC,
                    new CallBack<List<ChatRoomMemberWrapper>, ErrorResult>() {
                        @Override
                        public void onSuccess(List<ChatRoomMemberWrapper> list) {
                            List<ChatRoomMember> newList = new ArrayList<>();
                            // A null or empty reply is treated as a failure with code -999, not as
                            // an empty result.
                            if (!ListUtils.isEmpty(list)) {
                                Logger.d("queryManagerList onSuccess, memberSize=" + list.size());
                                for (ChatRoomMemberWrapper memberWrapper : list) {
                                    newList.add(memberWrapper.getChatRoomMember());
                                }
                            } else {
                                Logger.e("queryManagerList onFail, list is null");
                                emitter.onError(new FailReasonException("列表为空", -999));
                            }
                            emitter.onSuccess(newList);
                        }

                        @Override
                        public void onFail(ErrorResult errorResult) {
                            // SDK failures keep the SDK's message and code inside
                            // FailReasonException.
                            Logger.e("queryManagerList onFail, errorResult=" + errorResult);
                            emitter.onError(new FailReasonException(errorResult.getErrorMsg(),
                                    errorResult.getErrorCode()));
                        }
                    });
        });
    }

    /**
     * Fetches managers for the current room over HTTP, maps the JSON objects into
     * AppChatRoomMember and replaces the cache with the result. No scheduler is applied here, so
     * callers choose threads.
     */
    public Single<List<ChatRoomMember>> queryManagerList() {
        return api.searchManager(AvRoomDataManager.get().getRoomId())
                .flatMap(result -> {
                    // There are three failure outcomes. A null response gives code -1, a
                    // non-success response carries the server message and code, and a missing or
                    // empty data list gives -999.
                    if (null != result) {
                        if (result.isSuccess()) {
                            List<JsonObject> data = result.getData();
                            if (null != data && !data.isEmpty()) {
                                List<ChatRoomMember> list = new ArrayList<>();
                                for (JsonObject object : data) {
                                    if (object != null) {
                                        // Missing fields default to an empty nick, an empty avatar
                                        // and an account of "-1". Null objects are skipped, so the
                                        // result can be shorter than the server array. Example:
                                        // [{"nick":"a"}, null] yields one member with nick "a", an
                                        // empty avatar and account "-1".
                                        JsonElement nickElem = object.get("nick");
                                        JsonElement avatarElem = object.get("avatar");
                                        JsonElement uidElem = object.get("uid");
                                        AppChatRoomMember memberInfo = new AppChatRoomMember();
                                        memberInfo.setNick(nickElem != null ? nickElem.getAsString() : "");
                                        memberInfo.setAvatar(avatarElem != null ? avatarElem.getAsString() : "");
                                        memberInfo.setAccount(uidElem != null ? uidElem.getAsString() : "-1");
                                        list.add(memberInfo);
                                    }
                                }
                                // Refilling in place, rather than reassigning, keeps the list
                                // handed out on the first load in step with the cache.
                                if (null == mRoomManagerList) {
                                    mRoomManagerList = list;
                                } else {
                                    mRoomManagerList.clear();
                                    mRoomManagerList.addAll(list);
                                }
                                return Single.just(list);
                            }
                            return Single.error(new FailReasonException("列表为空", -999));
                        }
                        return Single.error(new FailReasonException(result.getMessage(), result.getCode()));
                    }
                    return Single.error(new FailReasonException("数据异常", -1));
                });
    }

    /**
     * Single entry point for the role toggle: true grants the role and false revokes it, and both
     * report through callback.
     */
    public void markManager(long uid, boolean isSet, HttpCallback<String> callback) {
        if (isSet) {
            addManagerMember(uid, callback);
        } else {
            removeManagerMember(uid, callback);
        }
    }

    /**
     * 解除该用户的管理员角色
     */
    private void removeManagerMember(long uid, HttpCallback<String> callback) {
        // The current user's uid is sent as the roomUid query parameter and the target user's uid
        // as targetUid.
        api.removeManagerMember(AuthModel.get().getCurrentUid(), uid)
                .compose(RxHelper.handleSchedulers())
                .flatMap(result
                        -> Single.create(emitter -> {
                    // With no callback the request still goes out, but its outcome is dropped and
                    // the local cache is not updated.
                    if (null == callback) {
                        return;
                    }

                    // The callback is told first and the member is removed from the cache
                    // afterwards, so code in onSuccess still finds the member cached.
                    if (null != result && result.isSuccess()) {
                        Logger.d("removeManagerMember success, uid=" + uid);
                        ((HttpCallback) callback).onSuccess(result.getData());

                        // 成功后在本地管理列表中移除该角色
                        removeManagerFromList(findManager(uid));
                    } else {
                        // When the response carries a message, the server code and error text are
                        // forwarded. Otherwise, including a null result, the code is -1 with the
                        // localised network-error string.
                        if (null != result && !TextUtils.isEmpty(result.getMessage())) {
                            Logger.e("removeManagerMember fail, errCode=" + result.getCode()
                                    + " err=" + result.getError());
                            callback.onFail(result.getCode(), result.getError());
                        } else {
                            Logger.e("removeManagerMember fail, result is null");
                            callback.onFail(-1, BasicConfig.INSTANCE.getAppContext().getString(R.string.netword_error));
                        }
                    }
                })).subscribe(o -> {
                }, throwable -> {
                    // Errors raised in the chain land here and are reported as code -1 with the
                    // network-error string.
                    Logger.e("removeManagerMember error, " + throwable);
                    if (null != callback) {
                        callback.onFail(-1, BasicConfig.INSTANCE.getAppContext().getString(R.string.netword_error));
                    }
                });
    }

    /**
     * 添加该用户为管理员角色
     */
    private void addManagerMember(long uid, HttpCallback<String> callback) {
        // Same request shape as removal but against room/setManager. Success does not touch the
        // cache, so the new manager appears only after the next queryManagerList().
        api.addManagerMember(AuthModel.get().getCurrentUid(), uid)
                .compose(RxHelper.handleSchedulers())
                .flatMap(result
                        -> Single.create(emitter -> {
                    if (null == callback) {
                        return;
                    }

                    if (null != result
                            && result.isSuccess()) {
                        Logger.d("addManagerMember success, uid=" + uid);
                        ((HttpCallback) callback).onSuccess(result.getData());
                    } else {
                        if (null != result && !TextUtils.isEmpty(result.getMessage())) {
                            Logger.e("addManagerMember fail, errCode=" + result.getCode()
                                    + " err=" + result.getError());
                            callback.onFail(result.getCode(), result.getError());
                        } else {
                            Logger.e("addManagerMember fail, result is null");
                            callback.onFail(-1, BasicConfig.INSTANCE.getAppContext().getString(R.string.netword_error));
                        }
                    }
                })).subscribe(o -> {
                }, throwable -> {
                    Logger.e("addManagerMember error, " + throwable);
                    if (null != callback) {
                        callback.onFail(-1, BasicConfig.INSTANCE.getAppContext().getString(R.string.netword_error));
                    }
                });
    }

    /**
     * Holder whose static field is created when get() first touches it.
     */
    private static class ManagerModelHelper {
        private static ManagerModel instance = new ManagerModel();
    }

    /**
     * Retrofit endpoints. roomUid and targetUid go as query parameters, including on the two
     * POSTs.
     */
    public interface Api {
        @GET("room/search/manager")
        Single<ServiceResult<List<JsonObject>>> searchManager(@Query("roomUid") long roomUid);

        @POST("room/setManager")
        Single<ServiceResult<String>> addManagerMember(@Query("roomUid") long roomUid, @Query("targetUid") long targetUid);

        @POST("room/unManager")
        Single<ServiceResult<String>> removeManagerMember(@Query("roomUid") long roomUid, @Query("targetUid") long targetUid);
    }

}
