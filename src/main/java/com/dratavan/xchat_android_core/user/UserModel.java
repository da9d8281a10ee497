/*
 * Keeps the logged-in user's profile and an in-memory cache of other users' profiles, and wraps a
 * private Retrofit interface of user endpoints as RxJava Singles. Login and logout arrive as
 * EventBus events: login fetches and checks the profile before posting the login-success events,
 * and logout clears all stored profiles. Reads go to memory first and fall back to the server: the
 * current user comes from currentUserInfo and other users from the LRU cache. Each server fetch of
 * a profile writes the result back into that memory. Calls that change the current profile
 * (completing it, updating it, adding or deleting photos) end by calling updateCurrentUserInfo, so
 * currentUserInfo, the cache and LoginUserInfoUpdateEvent stay in step with the server.
 */
package com.dratavan.xchat_android_core.user;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.netease.nim.uikit.common.util.string.StringUtil;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.auth.event.LoginEvent;
import com.dratavan.xchat_android_core.auth.event.LoginSuccessEvent;
import com.dratavan.xchat_android_core.auth.event.LogoutEvent;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.RoomHistoryInfo;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.bean.response.result.GiftWallListResult;
import com.dratavan.xchat_android_core.bean.response.result.UserListResult;
import com.dratavan.xchat_android_core.bean.response.result.UserResult;
import com.dratavan.xchat_android_core.file.FileModel;
import com.dratavan.xchat_android_core.level.event.CharmLevelUpEvent;
import com.dratavan.xchat_android_core.level.event.LevelUpEvent;
import com.dratavan.xchat_android_core.noble.NobleUtil;
import com.dratavan.xchat_android_core.statistic.LogFile;
import com.dratavan.xchat_android_core.user.bean.CharmInfo;
import com.dratavan.xchat_android_core.user.bean.GiftWallInfo;
import com.dratavan.xchat_android_core.user.bean.NewUserInfo;
import com.dratavan.xchat_android_core.user.bean.RandomNickInfo;
import com.dratavan.xchat_android_core.user.bean.RemarkInfo;
import com.dratavan.xchat_android_core.user.bean.UserDetailGiftAchievementInfo;
import com.dratavan.xchat_android_core.user.bean.UserGameInfo;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.user.bean.UserInviteInfo;
import com.dratavan.xchat_android_core.user.event.CurrentUserInfoCompleteEvent;
import com.dratavan.xchat_android_core.user.event.CurrentUserInfoCompleteFailEvent;
import com.dratavan.xchat_android_core.user.event.LoadLoginUserInfoEvent;
import com.dratavan.xchat_android_core.user.event.LoginUserInfoUpdateEvent;
import com.dratavan.xchat_android_core.user.event.NeedCompleteInfoEvent;
import com.dratavan.xchat_android_core.user.event.UpdateRemarkEvent;
import com.dratavan.xchat_android_core.user.event.UpdateWearEvent;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_core.utils.net.ServerThrowable;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;
import com.dratavan.xchat_android_library.utils.encrypt.EncryptUtil;
import com.dratavan.xchat_android_library.utils.ListUtils;
import com.dratavan.xchat_android_library.utils.ToastUtils;
import com.dratavan.xchat_android_library.utils.TextCheckUtil;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 用户模块
 */
public final class UserModel extends BaseModel implements IUserModel {

    private static final String TAG = "UserModel";

    /**
     * Proxy for the private Api interface at the end of this class; every network request here
     * goes through it.
     */
    private final Api api;
    /**
     * Set by onLogin, updateCurrentUserInfo and onlyUpdateLoginUserInfoCache, and cleared by
     * onLogout. It is volatile so that a value written in a subscriber callback is seen by readers
     * on other threads.
     */
    private volatile UserInfo currentUserInfo = null; // 当前登录用户的信息
    /**
     * Keyed by uid. After updateCurrentUserInfo it also holds the logged-in user under their own
     * uid, and onLogout empties it.
     */
    private volatile LruCache<Long, UserInfo> cache; // 一次App运行时的用户信息缓存

    private UserModel() {
        // LruCache counts each entry as size 1 unless sizeOf is overridden, so at most 50 profiles
        // are kept. When a 51st is added, the least recently used one is evicted.
        this.cache = new LruCache<>(50); // 一次运行时最多可以缓存50个人员信息
        this.api = ApiServiceFactory.createLazily(Api.class);
        // Needed for the four @Subscribe handlers below to receive events. Only the Helper holder
        // calls this constructor, so registration happens once, and it is never undone here.
        EventBus.getDefault().register(this);
    }

    /**
     * Helper is initialised on the first call to get(). JVM class initialisation makes every
     * caller on any thread see the same single instance.
     */
    public static IUserModel get() {
        return Helper.INSTANCE;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        // ThreadMode.MAIN makes this and the other handlers run on the Android main thread. The
        // uid is read from AuthModel when the event arrives, not when it was posted.
        onLogin(AuthModel.get().getCurrentUid());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        // Clears the stored profiles only. Any in-flight request that finishes later can still
        // write currentUserInfo again.
        onLogout();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLevelUpEvent(LevelUpEvent event) {
        // Refreshes the current user after a level change. Nothing consumes the result directly;
        // subscribers learn about it through the field, the cache and the LoginUserInfoUpdateEvent
        // that updateCurrentUserInfo posts.
        updateCurrentUserInfo().subscribe();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserCharmLevelUpEvent(CharmLevelUpEvent event) {
        // Charm level changes use the same refresh as the level-up handler above.
        updateCurrentUserInfo().subscribe();
    }

    /**
     * Loads the logged-in user. LoginSuccessEvent is posted only if nick and avatar are non-empty
     * and a phone is bound. Otherwise NeedCompleteInfoEvent says whether a phone must still be
     * bound, and the chain ends with an error. The value stored here does not pass through NobleUtil and is not
     * put in the cache, unlike updateCurrentUserInfo.
     */
    @SuppressLint("CheckResult")
    private void onLogin(long uid) {
        Log.e(TAG, "onLogin: 获取用户信息");
        // Only a success consumer is attached. The flatMap below therefore decides whether the
        // three events are posted: any error it returns ends the chain without touching
        // currentUserInfo.
        api.requestUserInfo(String.valueOf(uid))
                .compose(RxHelper.<UserResult>handleSchedulers())
                .flatMap(result -> {
                    // This else branch covers a null result, an unsuccessful result, or a result
                    // with no data.
                    if (result != null && result.isSuccess() && result.getData() != null) {
                        UserInfo userInfo = result.getData();
                        if (null == userInfo) {
                            EventBus.getDefault().post(new NeedCompleteInfoEvent(false));
                            return Single.error(new Throwable("userInfo is null"));
                        } else {
                            // 昵称头像都有才能进app
                            if (TextUtils.isEmpty(userInfo.getNick()) || TextUtils.isEmpty(userInfo.getAvatar()) || !userInfo.isBindPhone()) {
                                // The event carries true when the phone is still unbound. It is
                                // false when only the nick or the avatar is missing.
                                EventBus.getDefault().post(new NeedCompleteInfoEvent(!userInfo.isBindPhone()));
                                return Single.error(new Throwable("need nick and avatar"));
                            } else {
                                return Single.just(result.getData());
                            }
                        }
                    } else {
                        // A failed fetch logs the user out only if no profile has been loaded yet.
                        // If an earlier profile exists, it is kept and the session stays.
                        if (currentUserInfo == null) {
                            AuthModel.get().logout().subscribe();
                        }
                        return Single.error(new Throwable("invalid userInfo"));
                    }
                })
                .subscribe(currentUserInfo -> {
                    // The lambda parameter has the same name as the field, so this. is needed to
                    // assign the field.
                    this.currentUserInfo = currentUserInfo;
                    // The three events go out in this order. LoginSuccessEvent comes last, after
                    // the profile is already readable through getCacheLoginUserInfo.
                    EventBus.getDefault().post(new LoadLoginUserInfoEvent());
                    EventBus.getDefault().post(new LoginUserInfoUpdateEvent());
                    EventBus.getDefault().post(new LoginSuccessEvent());
                });
    }

    private void onLogout() {
        // Afterwards getCacheLoginUserInfo returns null, and getUserInfo for any uid has to go to
        // the server.
        currentUserInfo = null;
        cache.evictAll();
    }

    @Override
    public Single<UserInfo> getCurrentUserInfo() {
        // A uid of 0 means nobody is logged in. updateCurrentUserInfo and getUnionInfo make the
        // same check before any request.
        if (AuthModel.get().getCurrentUid() == 0) {
            return Single.error(new Throwable("没有当前登录的uid"));
        }
        // A stored profile whose nick is null counts as not loaded, so the server is asked
        // instead. A stored profile with any non-null nick, even an empty one, is returned without
        // a request.
        if (getCacheLoginUserInfo() != null && getCacheLoginUserInfo().getNick() != null) {
            return Single.just(getCacheLoginUserInfo());
        } else {
            return updateCurrentUserInfo();
        }
    }

    @Override
    @Nullable
    public UserInfo getCacheLoginUserInfo() {
        // Returns null before the first profile load finishes and after logout.
        return currentUserInfo;
    }

    @Override
    public Single<UserInfo> updateCurrentUserInfo() {
        // The uid is captured once, so the cache key below is the uid that was requested even if
        // the login changes before the response arrives.
        final long currentUid = AuthModel.get().getCurrentUid();
        if (currentUid == 0) {
            return Single.error(new Throwable("没有当前登录的uid"));
        }
        return api.requestUserInfo(String.valueOf(currentUid))
                .compose(RxHelper.handleSchedulers())
                .flatMap(result -> {
                    UserInfo userInfo = result.getData();
                    if (userInfo != null) {
                        // The value returned by setCompletedNobleInfo is the one stored and
                        // emitted, not the raw server object.
                        userInfo = NobleUtil.setCompletedNobleInfo(userInfo);
                        currentUserInfo = userInfo;
                        // 缓存中也要有当前登录用户的信息
                        cache.put(currentUid, userInfo);
                        return Single.just(userInfo);
                    } else {
                        return Single.error(new Exception("服务器返回的userInfo字段为空"));
                    }
                })
                .doOnSuccess(cacheUserInfo -> EventBus.getDefault().post(new LoginUserInfoUpdateEvent()));
    }

    @Override
    @SuppressLint("CheckResult")
    public void onlyUpdateLoginUserInfoCache() {
        // A variant with no return value. handleCommon yields the UserInfo itself, and no
        // LoginUserInfoUpdateEvent is posted, so listeners are not told about the change.
        final long currentUid = AuthModel.get().getCurrentUid();
        api.requestUserInfo(String.valueOf(currentUid))
                .compose(RxHelper.handleCommon())
                .subscribe(userInfo -> {
                    userInfo = NobleUtil.setCompletedNobleInfo(userInfo);
                    // 缓存中也要有当前登录用户的信息
                    currentUserInfo = userInfo;
                    cache.put(currentUid, userInfo);
                });

    }


    @Override
    public Single<UserInfo> getUserInfo(long uid) {
        // Non-positive uids fail at once with no request. For example, getUserInfo(0) and
        // getUserInfo(-5) both emit an error.
        if (uid <= 0) {
            return Single.error(new Exception("uid不合法"));
        }

        // The logged-in user is served from currentUserInfo through getCurrentUserInfo rather than
        // from the LRU cache.
        if (AuthModel.get().getCurrentUid() == uid) {
            return getCurrentUserInfo();
        }

        // A cache hit is returned without a request and may be stale. getUserInfoFromServer forces
        // a fresh fetch.
        UserInfo cacheUserInfo = cache.get(uid);
        if (cacheUserInfo != null) {
            return Single.just(cacheUserInfo);
        } else {
            return getUserInfoFromServer(uid);
        }
    }

    @Override
    public Single<UserInfo> getUserInfoFromServer(long uid) {
        // The current uid is routed to updateCurrentUserInfo so that currentUserInfo and
        // LoginUserInfoUpdateEvent stay in step.
        if (uid == AuthModel.get().getCurrentUid()) {
            return updateCurrentUserInfo();
        }

        return api.requestUserInfo(String.valueOf(uid))
                .compose(RxHelper.<UserResult>handleSchedulers())
                .flatMap(result -> {
                    UserInfo serverUserInfo = result.getData();
                    if (serverUserInfo != null) {
                        // The old entry is read before the put, so the nick comparison below uses
                        // the previous value.
                        UserInfo cacheUserInfo = cache.get(uid);
                        serverUserInfo = NobleUtil.setCompletedNobleInfo(serverUserInfo);
                        // The entry is keyed by the uid the server returned, not by the uid that
                        // was requested.
                        cache.put(serverUserInfo.getUid(), serverUserInfo);
                        // UpdateWearEvent is posted when this uid had no cache entry or when its
                        // nick changed. For example, cached "A" with server "B" posts the event;
                        // "A" with "A" does not.
                        if (cacheUserInfo == null || !TextUtils.equals(serverUserInfo.getNick(), cacheUserInfo.getNick())) {
                            EventBus.getDefault().post(new UpdateWearEvent());
                        }
                        return Single.just(serverUserInfo);
                    } else {
                        return Single.error(new Exception("服务器返回的userInfo字段为空"));
                    }
                });
    }

    @Override
    public Single<List<UserInfo>> loadUserInfoByUids(List<String> uids) {
        // For example, ["1","2","3"] is sent as "1,2,3". An empty list is sent as an empty string.
        String uidsStr = TextUtils.join(",", uids);
        return api.getUserInfoListUrl(uidsStr)
                .flatMap(new Function<UserListResult, SingleSource<List<UserInfo>>>() {
                    @Override
                    public SingleSource<List<UserInfo>> apply(UserListResult userListResult) throws Exception {
                        // An empty or missing data list becomes an error, so a success always
                        // carries at least one profile.
                        if (userListResult.isSuccess()) {
                            if (!ListUtils.isEmpty(userListResult.getData())) {
                                return Single.just(userListResult.getData());
                            } else {
                                return Single.error(new Throwable("没有找到用户信息"));
                            }
                        } else {
                            return Single.error(new Throwable(userListResult.getMessage()));
                        }
                    }
                })
                .compose(RxHelper.handleSchedulers());
    }

    @Override
    public void requestCompleteUserInfo(UserInfo userInfo, String shareChannel, String shareUid, String roomUid) {
        // Fire-and-forget overload. It passes null for shareCode and inviteCode and discards the
        // result; the events posted by the full overload still go out.
        requestCompleteUserInfo(userInfo, shareChannel, shareUid, roomUid, null, null).subscribe();
    }

    @Override
    public Single<UserInfo> requestCompleteUserInfo(UserInfo userInfo, String shareChannel, String shareUid, String roomUid, String shareCode, String inviteCode) {
        if (TextCheckUtil.isEmpty(String.valueOf(userInfo.getUid()))) {
            return Single.error(new Throwable("用户uid为空"));
        }
        String ticket = AuthModel.get().getTicket();
        // Every optional value stays null when its input is empty. Retrofit leaves out @Field
        // parameters whose value is null, so the server only receives the fields that were
        // actually given.
        String birth = null;
        if (!TextCheckUtil.isEmpty(userInfo.getBirthStr())) {
            birth = String.valueOf(userInfo.getBirthStr());
        }
        String nick = null;
        if (!(TextCheckUtil.isEmpty(userInfo.getNick()))) {
            nick = userInfo.getNick();
        }
        String avatar = null;
        if (!TextCheckUtil.isEmpty(userInfo.getAvatar())) {
            avatar = userInfo.getAvatar();
        }
        String gender = null;
        // A gender of 0 or below is not sent.
        if (userInfo.getGender() > 0) {
            gender = String.valueOf(userInfo.getGender());
        }
        //渠道值
        String channelStr = null;
        if (!TextCheckUtil.isEmpty(shareChannel)) {
            channelStr = shareChannel;
        }

        String shareTag = null;
        if (!TextCheckUtil.isEmpty(shareUid)) {
            shareTag = shareUid;
        }

        String fromUid = null;
        if (!TextCheckUtil.isEmpty(roomUid)) {
            // roomUid is sent only when it is all digits. For example, "123" is sent, while "12a"
            // is dropped without an error.
            if (isNumeric(roomUid)) {
                fromUid = roomUid;
            }
        }

        String shareCodeStr = null;
        if (!TextUtils.isEmpty(shareCode)) {
            shareCodeStr = shareCode;
        }

        // The arguments are positional and must follow the parameter order of Api.updateUserInfo.
        // The profile-text slots (signture through userDesc) are null here.
        return api.updateUserInfo(ticket, String.valueOf(userInfo.getUid()), birth, nick, avatar, gender, channelStr, shareTag, fromUid, null, null, null, null, null, shareCodeStr, inviteCode)
                .compose(RxHelper.<UserInfo>handleBeanData())
                .compose(RxHelper.<UserInfo>handleSchedulers())
                .flatMap(userInfo1 -> {
                    return updateCurrentUserInfo();
                })
                .doOnSuccess(cacheUserInfo -> {
                    // The posted LoginEvent reaches onLoginEvent, which runs onLogin. onLogin
                    // reloads the profile, checks it again and posts LoginSuccessEvent if it is
                    // complete.
                    EventBus.getDefault().post(new LoginEvent());
                    EventBus.getDefault().post(new CurrentUserInfoCompleteEvent());
                })
                .doOnError(throwable -> EventBus.getDefault().post(new CurrentUserInfoCompleteFailEvent(throwable.getMessage())));
    }

    @Override
    public Single<RandomNickInfo> requestRandomNick() {
        return api.requestRandomNick()
                .compose(RxHelper.<ServiceResult<RandomNickInfo>>handleSchedulers())
                .flatMap(randomNickInfoServiceResult -> {
                    // Emits the data without checking isSuccess.
                    return Single.just(randomNickInfoServiceResult.getData());
                });
    }

    private boolean isNumeric(String shareUid) {
        // matches() needs the whole string to be digits. "[0-9]*" also accepts the empty string,
        // which is why the caller checks for emptiness first.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(shareUid).matches();
    }

    @Override
    public Single<UserInfo> requestUpdateUserInfo(@NonNull UserInfo userInfo) {
        if (TextCheckUtil.isEmpty(String.valueOf(userInfo.getUid()))) {
            return Single.error(new Throwable("empty uid"));
        }
        String ticket = AuthModel.get().getTicket();

        String birth = null;
        if (!TextCheckUtil.isEmpty(userInfo.getBirthStr())) {
            birth = String.valueOf(userInfo.getBirthStr());
        }
        String nick = null;
        if (!(TextCheckUtil.isEmpty(userInfo.getNick()))) {
            nick = userInfo.getNick();
        }
        String signture = null;
        if (!TextCheckUtil.isEmpty(userInfo.getSignture())) {
            signture = userInfo.getSignture();
        }
        String mUserVoice = null;
        if (!TextCheckUtil.isEmpty(userInfo.getUserVoice())) {
            mUserVoice = userInfo.getUserVoice();
        }
        String voiceDura = null;
        // A voice duration of 0 or below is not sent.
        if (userInfo.getVoiceDura() > 0) {
            voiceDura = String.valueOf(userInfo.getVoiceDura());
        }
        String avatar = null;
        if (!TextCheckUtil.isEmpty(userInfo.getAvatar())) {
            avatar = userInfo.getAvatar();
        }
        String region = null;
        if (!TextCheckUtil.isEmpty(userInfo.getRegion())) {
            region = userInfo.getRegion();
        }
        // userDesc is passed unchanged, with no emptiness check. An empty string is therefore sent
        // as an empty field instead of being left out; only null is left out.
        String userDesc = userInfo.getUserDesc();
        String gender = null;
        if (userInfo.getGender() > 0) {
            gender = String.valueOf(userInfo.getGender());
        }

        // The share and invite slots are null here. Only the profile fields gathered above can
        // change.
        return api.updateUserInfo(ticket, String.valueOf(userInfo.getUid()), birth, nick, avatar, gender, null, null, null, signture, mUserVoice, voiceDura, region, userDesc, null, null)
                .compose(RxHelper.<UserInfo>handleBeanData())
                .compose(RxHelper.handleSchedulers())
                .flatMap(userInfo1 ->
                        updateCurrentUserInfo()
                );

    }

    @Override
    public Single<UserInfo> requestAddPhoto(String avatar) {
        String ticket = AuthModel.get().getTicket();
        // addPhoto checks the result itself, then re-fetches the current user, so the new photo
        // list arrives through the returned UserInfo.
        return api.addPhoto(ticket, avatar)
                .flatMap(result -> {
                    if (result != null && result.isSuccess()) {
                        return Single.just(result);
                    } else {
                        // A null result gives an error with an empty message; otherwise the
                        // server's message is used.
                        String msg = result == null ? "" : result.getMessage();
                        return Single.error(new Throwable(msg));
                    }
                })
                .compose(RxHelper.handleSchedulers())
                .flatMap(serviceResult ->
                        updateCurrentUserInfo()
                );
    }

    @Override
    public Single<UserInfo> requestDeletePhoto(long pid) {
        String ticket = AuthModel.get().getTicket();
        // The same check-then-refresh pattern as requestAddPhoto, with the photo id sent as a
        // string.
        return api.deletePhoto(ticket, String.valueOf(pid))
                .flatMap(result -> {
                    if (result != null && result.isSuccess()) {
                        return Single.just(result);
                    } else {
                        String msg = result == null ? "" : result.getMessage();
                        return Single.error(new Throwable(msg));
                    }
                })
                .compose(RxHelper.handleSchedulers())
                .flatMap(serviceResult -> {
                    return updateCurrentUserInfo();
                });
    }

    @Override
    public Single<List<GiftWallInfo>> requestUserGiftWall(long uid, int orderType) {
        // handleBeanData turns the result into its List<GiftWallInfo>. orderType is sent as its
        // decimal string.
        return api.giftWall(String.valueOf(uid), String.valueOf(orderType))
                .compose(RxHelper.<List<GiftWallInfo>>handleBeanData())
                .compose(RxHelper.<List<GiftWallInfo>>handleSchedulers());
    }

    @Override
    public Single<ServiceResult<List<NewUserInfo>>> getNerUserList(int page, int pageSize) {
        // The whole ServiceResult is returned, so the caller must check isSuccess and read the
        // data itself.
        return api.getNerUserList(page, pageSize).compose(RxHelper.handleSchedulers());
    }

    @Override
    public Single<String> resetPayPwd(String oldPsd, String newPsd) {
        // Both passwords pass through EncryptUtil.encrypt before they are put into the request.
        String oldPasswd = EncryptUtil.encrypt(oldPsd);
        String newPasswd = EncryptUtil.encrypt(newPsd);
        String ticket = AuthModel.get().getTicket();
        return api.resetPayPwd(oldPasswd, newPasswd, ticket)
                .flatMap(stringServiceResult -> {
                    if (stringServiceResult.isSuccess()) {
                        // On success the emitted string is this fixed text, not the server's
                        // message.
                        return Single.just("重置成功");
                    } else {
                        return Single.error(new Throwable(stringServiceResult.getMessage()));
                    }
                })
                .compose(RxHelper.<String>handleSchedulers());
    }

    @Override
    public Single<String> setPayPwd(String passwd) {
        String newPasswd = EncryptUtil.encrypt(passwd);
        String ticket = AuthModel.get().getTicket();
        // Only the new password is sent, again after EncryptUtil.encrypt, together with the login
        // ticket.
        return api.setPayPwd(newPasswd, ticket)
                .flatMap(stringServiceResult -> {
                    if (stringServiceResult.isSuccess()) {
                        return Single.just("设置成功");
                    } else {
                        return Single.error(new Throwable(stringServiceResult.getMessage()));
                    }
                })
                .compose(RxHelper.<String>handleSchedulers());
    }

    @Override
    public Single<String> getShareCode() {
        // The scheduler transformer comes before handleBeanData here, the reverse of the order
        // used in most other calls.
        return api.shareCode()
                .compose(RxHelper.<ServiceResult<String>>handleSchedulers())
                .compose(RxHelper.<String>handleBeanData());
    }

    @Override
    public Single<List<UserGameInfo>> getGameWeek(long uid) {
        // singleMainResult turns the ServiceResult into the List<UserGameInfo> Single that is
        // returned.
        return api.getGameWeek(uid).compose(RxHelper.<List<UserGameInfo>>singleMainResult());
    }

    @Override
    public Single<String> useOrDelete(long liveId, int type) {
        // The tag id is sent as liveId and the type as status, per the Api declaration.
        return api.useOrDeleteTag(liveId, type).compose(RxHelper.<String>singleMainResult(true));
    }

    @Override
    public Single<String> openOrClosePatriarchMode(String psd, int state) {
        // Sends the password and the state as the password and status form fields.
        return api.openOrClosePatriarchMode(psd, state).compose(RxHelper.<String>singleMainResult(true));
    }

    @Override
    public Single<UserInfo> searchUserInfo(String key, int perPageCount, int nowPage) {
        // Page size and page number are sent as decimal strings, and the result is turned into a
        // single UserInfo.
        return api.searchUserInfo(key, String.valueOf(perPageCount), String.valueOf(nowPage)).compose(RxHelper.<UserInfo>handleBeanData())
                .compose(RxHelper.<UserInfo>handleSchedulers());
    }

    @Override
    public Single<String> verifyPaymentPassword(String password) {
        // handleStringData turns the check result into the String Single that is returned.
        return api.verifyPaymentPassword(password)
                .compose(RxHelper.handleStringData());
    }

    /**
     * Sends the user's feedback text; succeeds with the server's message.
     */
    @Override
    public Single<String> commitFeedback(String content) {
        // The uid and ticket are read when this is called, not when the Single is subscribed.
        return api.commitFeedback(AuthModel.get().getCurrentUid(), content, AuthModel.get().getTicket())
                .compose(RxHelper.handleIgnoreData());
    }

    @Override
    public boolean isMyseft(long tarUid) {
        // The long is turned into a string and checked by the String overload. For example, 42
        // becomes "42", which is compared with the current uid's string.
        String uidStr = String.valueOf(tarUid);
        return isMyseft(uidStr);
    }

    @Override
    public boolean isMyseft(String uid) {
        // A null uid gives false, because the left-hand string is never null.
        return Objects.equals(String.valueOf(AuthModel.get().getCurrentUid()), uid);
    }

    @Override
    public String getNick() {
        UserInfo userInfo = getCacheLoginUserInfo();
        String nick = userInfo != null ? userInfo.getNick() : null;
        // Returns "" when no user is stored or the stored nick is null, so callers never receive
        // null.
        return nick == null ? "" : nick;
    }

    @Override
    public Single<UserInfo> getSimpleUser(String erbanNo) {
        // Looks up one user by erbanNo, and handleCommon turns the ServiceResult into the UserInfo
        // Single.
        return api.apiGetSimpleUser(erbanNo).compose(RxHelper.<UserInfo>handleCommon());
    }

    @Override
    public UserInfo.Location getUserExpand() {
        // Returns null when no profile is stored.
        if (currentUserInfo != null) {
            return currentUserInfo.getUserExpand();
        }

        return null;
    }

    @Override
    public Single<UserDetailGiftAchievementInfo> getAchievementList(long uid) {
        return api.getAchievementList(uid)
                .flatMap(result -> {
                    // An unsuccessful result becomes an error carrying the server's message.
                    if (result.isSuccess()) {
                        return Single.just(result.getData());
                    } else {
                        return Single.error(new Throwable(result.getMessage()));
                    }
                }).compose(RxHelper.<UserDetailGiftAchievementInfo>handleSchAndExce());
    }

    @Override
    public Single<List<RoomHistoryInfo>> getInRoomRecord() {
        // Always uses the logged-in uid, read at call time.
        return api.getInRoomRecord(AuthModel.get().getCurrentUid())
                .flatMap(serviceResult -> {
                    if (serviceResult.isSuccess()) {
                        return Single.just(serviceResult.getData());
                    } else {
                        return Single.error(new Throwable(serviceResult.getMessage()));
                    }
                }).compose(RxHelper.<List<RoomHistoryInfo>>handleSchAndExce());
    }

    @Override
    public Single<ServiceResult> deleteInRoomRecord() {
        // Returns the raw ServiceResult, so the caller must check isSuccess.
        return api.deleteInRoomRecord(AuthModel.get().getCurrentUid()).compose(RxHelper.<ServiceResult>handleSchAndExce());
    }

    @Override
    public Single<CharmInfo> getCharmcourse(long uid) {
        // The same success check as getAchievementList, for the charm record of the given uid.
        return api.getCharmcourse(uid)
                .flatMap(charmInfoServiceResult -> {
                    if (charmInfoServiceResult.isSuccess()) {
                        return Single.just(charmInfoServiceResult.getData());
                    } else {
                        return Single.error(new Throwable(charmInfoServiceResult.getMessage()));
                    }
                }).compose(RxHelper.<CharmInfo>handleSchAndExce());
    }

    @Override
    public Single<UserInviteInfo> getInViteCode() {
        // handleBeanData turns the result into the UserInviteInfo.
        return api.getInViteCode()
                .compose(RxHelper.<UserInviteInfo>handleBeanData())
                .compose(RxHelper.<UserInviteInfo>handleSchedulers());
    }

    @Override
    public Single<String> updateUserRemark(long otherUid,String remark) {
        // The cache and the event are only touched after the server accepts the remark.
        return api.updateUserRemark(otherUid, remark).compose(RxHelper.handleCommon(()-> ""))
                .flatMap(s -> {
                    if (cache != null){
                        // The cached UserInfo is changed in place, so any holder of the same
                        // object sees the new remark. The put also marks the entry as recently
                        // used.
                        UserInfo userInfo = cache.get(otherUid);
                        if (userInfo != null){
                            userInfo.setRermark(remark);
                            cache.put(otherUid,userInfo);
                        }
                    }
                    // The event is posted even when this user is not cached, so screens can still
                    // show the new remark.
                    RemarkInfo remarkInfo = new RemarkInfo();
                    remarkInfo.setUid(otherUid);
                    remarkInfo.setRemarkName(remark);
                    EventBus.getDefault().post(new UpdateRemarkEvent(remarkInfo));
                    return Single.just(s);
                }).compose(RxHelper.<String>handleSchedulers());
    }

    @Override
    public Single<String> getUserRemark(long uid, long otherUid) {
        // Fetches the remark that uid has set for otherUid.
        return api.getUserRemark(uid, otherUid).compose(RxHelper.handleCommon(()-> ""))
                .compose(RxHelper.<String>handleSchedulers());
    }

    @Override
    public void upDataWjLog() {
        String logFilePath = LogFile.getWjLogZip();
        // With no zip path there is no upload and no toast.
        if (StringUtil.isEmpty(logFilePath)) {
            return;
        }
        FileModel.get().uploadFile(logFilePath, false)
                .compose(RxHelper.handleSchedulers())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(String url) {
                        //上传成功，删除zip包
                        File zipFile = new File(logFilePath);
                        if (zipFile.exists()) {
                            // The local zip is deleted only after a successful upload. On failure
                            // it stays, so a retry can upload it again.
                            zipFile.delete();
                        }
                        ToastUtils.show("上传成功");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only a toast is shown; the error itself is not passed on.
                        ToastUtils.show("上传失败，请重新上传");
                    }
                });
    }

    @Override
    public Single<UserInfo> getUnionInfo() {
        final long currentUid = AuthModel.get().getCurrentUid();
        if (currentUid == 0) {
            return Single.error(new Throwable("没有当前登录的uid"));
        }
        // Unlike updateCurrentUserInfo, this stores nothing in the field or the cache and posts no
        // event.
        return api.requestUserInfo(String.valueOf(currentUid))
                .compose(RxHelper.handleBeanData())
                .compose(RxHelper.handleSchedulers());
    }

    @Override
    public Single<String> applyJoinUnion(long presidentUid) {
        // handleSchAndExce is applied before the result check, so the flatMap below sees the raw
        // ServiceResult.
        return api.applyJoinUnion(presidentUid)
                .compose(RxHelper.handleSchAndExce())
                .flatMap(new Function<ServiceResult<String>, Single<? extends String>>() {
                    @Override
                    public Single<? extends String> apply(ServiceResult<String> result) throws Exception {
                        if (result.isSuccess()){
                            // On success it emits the data, or the server message when the data is
                            // null.
                            return Single.just(result.getData() == null ? result.getMessage() : result.getData());
                        }else {
                            // Errors carry both the message and the server code in
                            // ServerThrowable, so callers can branch on the code.
                            return Single.error(new ServerThrowable(result.getMessage(),result.getCode()));
                        }
                    }
                });
    }

    // 内部类实现单例模式
    // 延迟加载，减少内存开销
    private static final class Helper {
        /**
         * Built when Helper is first loaded, which happens inside get().
         */
        public static final IUserModel INSTANCE = new UserModel();
    }

    //请求ServerApi
    private interface Api {
        /**
         * 请求用户信息
         */
        @GET("/user/get")
        Single<UserResult> requestUserInfo(@Query("uid") String uid);

        /**
         * 更新用户信息
         */
        @FormUrlEncoded
        @POST("user/v2/update")
        Single<UserResult> updateUserInfo(@Field("ticket") String ticket,
                                          @Field("uid") String uid,
                                          @Field("birth") String birth,
                                          @Field("nick") String nick,
                                          @Field("avatar") String avatar,
                                          @Field("gender") String gender,
                                          @Field("shareChannel") String shareChannel,
                                          @Field("shareUid") String shareUid,
                                          @Field("roomUid") String roomUid,
                                          @Field("signture") String signture,
                                          @Field("userVoice") String mUserVoice,
                                          @Field("voiceDura") String voiceDura,
                                          @Field("region") String region,
                                          @Field("userDesc") String userDesc,
                                          @Field("shareCode") String shareCode,
                                          @Field("inviteCode") String inviteCode);

        /**
         * 批量查询用户信息
         */
        @GET("/user/list")
        Single<UserListResult> getUserInfoListUrl(@Query("uids") String uidList);

        /**
         * 添加照片
         */
        @POST("/photo/upload")
        Single<ServiceResult> addPhoto(@Query("ticket") String ticket, @Query("photoStr") String photoStr);

        /**
         * 删除照片
         */
        @POST("/photo/delPhoto")
        Single<ServiceResult> deletePhoto(@Query("ticket") String ticket, @Query("pid") String pid);

        /**
         * 获取礼物墙
         */
        @GET("/giftwall/get")
        Single<GiftWallListResult> giftWall(@Query("uid") String uid, @Query("orderType") String orderType);

        /**
         * 重置支付密码
         */
        @POST("user/paymentPasswd/reset")
        Single<ServiceResult<String>> setPayPwd(@Query("newPasswd") String newPasswd, @Query("ticket") String ticket);

        /**
         * 修改支付密码
         */
        @POST("user/paymentPasswd/modify")
        Single<ServiceResult<String>> resetPayPwd(@Query("oldPasswd") String oldPasswd,
                                                  @Query("newPasswd") String newPasswd,
                                                  @Query("ticket") String ticket);

        /**
         * 查询分享的邀请码
         */
        @GET("user/shareCode")
        Single<ServiceResult<String>> shareCode();

        /**
         * 获取新用户列表
         */
        @GET("user/list/new")
        Single<ServiceResult<List<NewUserInfo>>> getNerUserList(@Query("page") int page,
                                            @Query("pageSize") int pageSize);
        /**
         * 获取随机昵称
         */
        @GET("/user/v2/randomNick")
        Single<ServiceResult<RandomNickInfo>> requestRandomNick();

        /**
         * 查询玩家周明细
         */
        @FormUrlEncoded
        @POST("game/v3/week")
        Single<ServiceResult<List<UserGameInfo>>> getGameWeek(@Field("uid") long uid);

        /**
         * 使用或删除标签
         */
        @FormUrlEncoded
        @POST("live/useOrDelete")
        Single<ServiceResult<String>> useOrDeleteTag(@Field("liveId") long uid,
                                                     @Field("status") int type);

        /**
         * Posts the password and the new state as form fields.
         */
        @FormUrlEncoded
        @POST("user/openOrClose")
        Single<ServiceResult<String>> openOrClosePatriarchMode(@Field("password") String password, @Field("status") int state);


        /**
         * Paged user search. Page size and page number travel as query strings.
         */
        @GET("/search/user")
        Single<UserResult> searchUserInfo(@Query("key") String key, @Query("pageSize") String pageSize, @Query("pageNo") String pageNo);

        /**
         * 验证支付密码
         */
        @FormUrlEncoded
        @POST("user/paymentPasswd/check")
        Single<ServiceResult<String>> verifyPaymentPassword(@Field("passwd") String password);

        /**
         * 意见反馈
         */
        @POST("/feedback")
        Single<ServiceResult<Object>> commitFeedback(@Query("uid") long uid,
                                                     @Query("feedbackDesc") String feedbackDesc,
                                                     @Query("ticket") String ticket);

        /**
         * Fetches a short profile by erbanNo.
         */
        @GET("user/getSimpleUser")
        Single<ServiceResult<UserInfo>> apiGetSimpleUser(@Query("erbanNo") String erbanNo);

        /**
         * 获取礼物成就列表
         */
        @GET("giftwall/getAchievementList")
        Single<ServiceResult<UserDetailGiftAchievementInfo>> getAchievementList(@Query("targetUid") long targetUid);

        /**
         *  获取进出房间记录
         */
        @GET("userroom/getInRoomRecord")
        Single<ServiceResult<List<RoomHistoryInfo>>> getInRoomRecord(@Query("uid") long uid);

        /**
         * Deletes the room-entry records of the given uid.
         */
        @POST("userroom/deleteInRoomRecord")
        Single<ServiceResult> deleteInRoomRecord(@Query("uid") long uid);

        /**
         * 获取魅力信息
         */
        @GET("/charmcourse/get")
        Single<ServiceResult<CharmInfo>> getCharmcourse(@Query("uid") long uid);

        /**
         * 获取用户邀请码
         */
        @GET("/user/invite/code")
        Single<ServiceResult<UserInviteInfo>> getInViteCode();

        /**
         * 获取用户备注
         */
        @GET("/user/remark/get")
        Single<ServiceResult<String>> getUserRemark(@Query("uid") long uid, @Query("otherUid") long otherUid);

        /**
         * 设置用户备注
         */
        @POST("/user/remark/edit")
        Single<ServiceResult<String>> updateUserRemark(@Query("otherUid") long otherUid, @Query("rermark") String rermark);

        /**
         * Sends the chosen presidentUid as a form field.
         */
        @FormUrlEncoded
        @POST("/union/memberShipApplication")
        Single<ServiceResult<String>> applyJoinUnion(@Field("presidentUid") long presidentUid);


    }

}
