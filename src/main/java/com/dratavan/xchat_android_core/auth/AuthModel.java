/*
 * Manages the signed-in session. It logs in through server endpoints (password, SMS code, one-key
 * token, third-party QQ and WeChat through ShareSDK, and a QQ old-member binding), keeps the
 * returned account and ticket in memory and in DemoCache, and then signs in to two IM SDKs, NIM
 * and WJSDK. Apart from autoLogin, which reuses the stored access token, each login path runs the
 * account call first, because requestTicket sends the access token that call saved; it then stores
 * the ticket, switches to the main thread for imLogin, and posts LoginEvent. IM status arrives
 * through two observers registered once in the constructor. They share the WJ success flag, the
 * error code, the throttle time and the retrying WJ login subscription held in wjDisposable.
 * Logout runs reset, signs out of both SDKs and posts LogoutEvent. The password, phone-binding and
 * SMS helpers read the same ticket and go through the private Retrofit Api interface.
 */
package com.dratavan.xchat_android_core.auth;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.impl.cache.DataCacheManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.orhanobut.logger.Logger;
import com.evveza.im.WJSDK;
import com.evveza.im.business.CallBack;
import com.evveza.im.business.ErrorResult;
import com.evveza.im.business.auth.AuthServiceObserve;
import com.evveza.im.business.auth.constant.AuthStatusCode;
import com.dratavan.xchat_android_core.DemoCache;
import com.dratavan.xchat_android_core.R;
import com.dratavan.xchat_android_core.auth.entity.AccountInfo;
import com.dratavan.xchat_android_core.auth.entity.ThirdUserInfo;
import com.dratavan.xchat_android_core.auth.entity.TicketInfo;
import com.dratavan.xchat_android_core.auth.event.GetCurrentUidEvent;
import com.dratavan.xchat_android_core.auth.event.KickOutEvent;
import com.dratavan.xchat_android_core.auth.event.LoginEvent;
import com.dratavan.xchat_android_core.auth.event.LogoutEvent;
import com.dratavan.xchat_android_core.auth.exception.BanAccountException;
import com.dratavan.xchat_android_core.auth.exception.IsSuperAdminException;
import com.dratavan.xchat_android_core.auth.exception.OldMemberException;
import com.dratavan.xchat_android_core.auth.exception.ShowPhoneCodeException;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.bean.response.result.LoginResult;
import com.dratavan.xchat_android_core.bean.response.result.RegisterResult;
import com.dratavan.xchat_android_core.bean.response.result.TicketResult;
import com.dratavan.xchat_android_core.exception.FailReasonException;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachParser;
import com.dratavan.xchat_android_core.initial.InitialModel;
import com.dratavan.xchat_android_core.linked.LinkedModel;
import com.dratavan.xchat_android_core.linked.bean.LinkedInfo;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RoomEvent;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.dratavan.xchat_android_core.room.model.pushhome.PushHomeMsgModel;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.utils.APIEncryptUtil;
import com.dratavan.xchat_android_core.utils.OldHttpErrorHandleUtil;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;
import com.dratavan.xchat_android_library.utils.AppUtils;
import com.dratavan.xchat_android_library.utils.RandomUtils;
import com.dratavan.xchat_android_library.utils.ToastUtils;
import com.dratavan.xchat_android_library.utils.encrypt.CryptoUtils;
import com.dratavan.xchat_android_library.utils.encrypt.EncryptUtil;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * A single instance is created through get(), so the observers registered in the constructor and
 * all the session fields below exist once and are shared by every caller. The shared result codes
 * and messages used in these methods are declared further down, after the IM login helpers.
 */
public class AuthModel extends BaseModel implements IAuthModel {
    private static final String TAG = "AuthModel";
    /**
     * The two third-party types are passed as operateType to thirdLogin, which sends them to the
     * server as the string "type" parameter, for example "1" for the WeChat path and "2" for both
     * QQ paths.
     */
    private static final int TYPE_WECHAT_LOGIN = 1;
    private static final int TYPE_QQ_LOGIN = 2;

    private static final int TYPE_LOGIN_NORMAL = 1;
    private static final int TYPE_LOGIN_BIND_QQ = 2;

    /**
     * Loaded from DemoCache at construction and replaced by every successful account call. Its
     * access token feeds requestTicket and logout, and its uid and IM tokens feed imLogin and the
     * reconnect logic in the status observers.
     */
    private AccountInfo currentAccountInfo;
    /**
     * Holds the server tickets returned by requestTicket. getTicket reads only the first entry,
     * and that value is what the password and phone-binding requests send.
     */
    private TicketInfo ticketInfo;
    private Api api;
    public boolean isFromLogin = false;
    //第三方登录信息
    private ThirdUserInfo thirdUserInfo;
    private Platform wechat;
    private Platform qq;
    /**
     * Last NIM online status delivered to the observer. It is null until the first event arrives,
     * so isImLogin returns false before then.
     */
    private StatusCode statusCode;
    /**
     * Both flags start true in the constructor and are set false at the end of each status event.
     * As a result, the first event each SDK delivers after registration cannot trigger an
     * automatic re-login, and only later disconnects can.
     */
    private boolean isNimInit ;
    private boolean isWjInit ;
    /**
     * Set only by a logout whose server call succeeded, just before the account is reset. It keeps
     * the previous uid readable after getCurrentUid has dropped back to 0.
     */
    private long oldLoginUid;
    @Override
    public long getOldLoginUid() {
        return oldLoginUid;
    }

    /**
     * Volatile so that the double-checked locking in get() never hands another thread a partly
     * constructed instance.
     */
    private static volatile AuthModel instance = null;

    public static AuthModel get() {
        if (instance == null) {
            synchronized (AuthModel.class) {
                if (instance == null) {
                    instance = new AuthModel();
                }
            }
        }
        return instance;
    }

    private AuthModel() {
        api = ApiServiceFactory.create(Api.class);
        // A missing cache entry becomes an empty object below. This lets requestTicket, logout and
        // the observers call getters on the account and ticket without checking for null.
        currentAccountInfo = DemoCache.readCurrentAccountInfo();
        ticketInfo = DemoCache.readTicketInfo();
        if (currentAccountInfo == null) {
            currentAccountInfo = new AccountInfo();
        }
        if (ticketInfo == null) {
            ticketInfo = new TicketInfo();
        }
        isNimInit = true;
        isWjInit = true;
        //注册自定义消息解析器
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        WJSDK.getService(com.evveza.im.business.message.MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        //状态监听
        registerAuthServiceObserver();
    }

    public AccountInfo getCurrentAccountInfo() {
        return currentAccountInfo;
    }

    @Override
    public ThirdUserInfo getThirdUserInfo() {
        return thirdUserInfo;
    }

    @Override
    public void setThirdUserInfo(ThirdUserInfo thirdUserInfo) {
        this.thirdUserInfo = thirdUserInfo;
    }

    @Override
    public long getCurrentUid() {
        // A uid of 0 means no signed-in user. isBindPhone and both reconnect branches in the
        // observers test for it.
        return currentAccountInfo == null ? 0 : currentAccountInfo.getUid();
    }

    @Override
    public String getTicket() {
        // Returns the first ticket only, or an empty string when the info, its list or the list is
        // missing or empty. modifyLoginPwd and setLoginPwd reject an empty result before calling
        // the server.
        return ticketInfo != null && ticketInfo.getTickets() != null && ticketInfo.getTickets().size() > 0 ? ticketInfo.getTickets().get(0).getTicket() : "";
    }

    @Override
    public Single<String> autoLogin() {
        // Auto login needs a stored access token. With one, it skips the account call and only
        // refreshes the ticket before the IM login.
        if (currentAccountInfo != null && !TextUtils.isEmpty(currentAccountInfo.getAccess_token())) {
            return requestTicket()
                    .flatMap(new Function<TicketResult, SingleSource<? extends String>>() {
                        @Override
                        public SingleSource<? extends String> apply(TicketResult result) throws Exception {
                            if (!result.isSuccess()) {
                                String error = result.getMessage();
                                // Result code 199 has its message replaced by the fixed
                                // MSG_WJ_TOKEN_ERROR text. The same mapping appears in every
                                // ticket step below.
                                if (result.getCode() == CODE_REQUEST_WJ_TOKEN_ERROR) {
                                    error = MSG_WJ_TOKEN_ERROR;
                                }
                                return Single.error(new Throwable(error));
                            }

                            // Logs the tickets held before this refresh, since the assignment that
                            // replaces them comes on the next line.
                            Logger.t("AuthModel").e("autoLogin: ticketInfo" + ticketInfo.getTickets());
                            ticketInfo = result.getData();
                            DemoCache.saveTicketInfo(ticketInfo);
                            // Posted once the new ticket is cached, so listeners that read the uid
                            // or ticket see the refreshed values.
                            EventBus.getDefault().post(new GetCurrentUidEvent(true));
                            return Single.just("自动登录成功");
                        }

                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Function<String, SingleSource<String>>() {
                        @Override
                        public SingleSource<String> apply(String loginMessage) throws Exception {
                            return imLogin(currentAccountInfo);
                        }
                    })
                    .doOnSuccess(loginMessage -> {
                        // LoginEvent is posted only when imLogin succeeds, and imLogin's result
                        // depends on the NIM login alone. A failed WJ login is retried in the
                        // background and does not block this event.
                        EventBus.getDefault().post(new LoginEvent());
                    });
        }
        // Reached when the cached account has no access token, for example after reset or on first
        // launch.
        Logger.t("AuthModel").e("autoLogin: 没有账号信息");
        return Single.error(new Throwable("没有账号信息"));
    }

    @Override
    public Single<String> login(String account, String password, String yiDunToken, String shuMeiDeviceId) {
        // Password login without an image verification code. It delegates to the five-argument
        // overload with a null code.
        return login(account, password, null, yiDunToken, shuMeiDeviceId);
    }

    @Override
    public Single<String> thirdLogin(ThirdUserInfo info, String openid, String unionid, int operateType, String yiDunToken, String shuMeiDeviceId) {
        // Runs the account call and the ticket call as blocking steps inside Single.create on the
        // io scheduler. A failure in either step emits one error and returns, so the ticket is
        // requested only after the account was stored.
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) throws Exception {
                LinkedInfo linkedInfo = LinkedModel.get().getLinkedInfo();
                // Sends the channel from LinkedModel when one is present and non-empty; otherwise
                // it sends null.
                String channel = linkedInfo != null && !StringUtil.isEmpty(linkedInfo.getChannel()) ? linkedInfo.getChannel() : null;
                // Stored before the request so that the profile captured by the ShareSDK step
                // stays available to later screens even if the server call fails.
                thirdUserInfo = info;
                try {
                    // blockingGet throws on transport or HTTP errors. The catch below maps those
                    // throws through handleException, while server-side failures arrive as an
                    // unsuccessful result.
                    LoginResult result = AuthModel.this.api.thirdLogin(openid, unionid, String.valueOf(operateType), channel, yiDunToken, shuMeiDeviceId).blockingGet();
                    if (result.isSuccess()) {
                        currentAccountInfo = result.getData();
                        DemoCache.saveCurrentAccountInfo(currentAccountInfo);
                        EventBus.getDefault().post(new GetCurrentUidEvent(true));
                    } else {
                        // The result codes choose the error type. 407 or 408 gives a
                        // BanAccountException with the date, 107 gives a ShowPhoneCodeException,
                        // and 136 gives IsSuperAdminException only when superCodeVerify is 1.
                        // Every other code becomes a plain Throwable carrying the server message.
                        if (result.getCode() == CODE_BAN_ACCOUNT || result.getCode() == CODE_BAN_DEVICE) {
                            emitter.onError(new BanAccountException(result.getMessage(), result.getDate()));
                        } else if (result.getCode() == CODE_SHOW_CODE) {
                            emitter.onError(new ShowPhoneCodeException(result.getMessage(), result.isVerifyCode()));
                        } else if (result.getCode() == SUPER_CODE_SHOW_CODE) {
                            if(result.getSuperCodeVerify() == 1) {
                                emitter.onError(new IsSuperAdminException(result.getMessage()));
                            } else {
                                emitter.onError(new Throwable(result.getMessage()));
                            }
                        } else {
                            emitter.onError(new Throwable(result.getMessage()));
                        }
                        // Returning here stops the ticket request from running with an access
                        // token that was never refreshed.
                        return;
                    }
                } catch (Exception e) {
                    emitter.onError(handleException(e));
                    return;
                }

                try {
                    // Must follow the account save above, because requestTicket reads the access
                    // token from currentAccountInfo.
                    TicketResult result = AuthModel.this.requestTicket().blockingGet();
                    if (result.isSuccess()) {
                        ticketInfo = result.getData();
                        DemoCache.saveTicketInfo(ticketInfo);
                    } else {
                        String error = result.getMessage();
                        if (result.getCode() == CODE_REQUEST_WJ_TOKEN_ERROR) {
                            error = MSG_WJ_TOKEN_ERROR;
                        }
                        emitter.onError(new Throwable(error));
                        return;
                    }
                } catch (Exception e) {
                    // Ticket failures use OldHttpErrorHandleUtil instead of handleException, so a
                    // verification-code error body cannot surface from this step.
                    emitter.onError(new Throwable(OldHttpErrorHandleUtil.handle(e)));
                    return;
                }
                emitter.onSuccess("登录成功!");
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<String, SingleSource<String>>() {
                    @Override
                    public SingleSource<String> apply(String loginMessage) throws Exception {
                        return imLogin(currentAccountInfo);
                    }
                })
                .doOnSuccess(new Consumer<String>() {
                    @Override
                    public void accept(String loginMessage) throws Exception {
                        EventBus.getDefault().post(new LoginEvent());
                    }
                });
    }

    @Override
    public Single<String> oneKeyLogin(String token) {
        // Follows the same two-step flow as thirdLogin. The only request data is the one-key
        // token, sent in a query map.
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) throws Exception {
                Map<String, String> param = new HashMap<>();
                param.put("token", token);
                try {
                    LoginResult result = AuthModel.this.api.oneKeyLogin(param).blockingGet();
                    if (result.isSuccess()) {
                        currentAccountInfo = result.getData();
                        DemoCache.saveCurrentAccountInfo(currentAccountInfo);
                        EventBus.getDefault().post(new GetCurrentUidEvent(true));
                    } else {
                        if (result.getCode() == CODE_BAN_ACCOUNT || result.getCode() == CODE_BAN_DEVICE) {
                            emitter.onError(new BanAccountException(result.getMessage(), result.getDate()));
                        } else if (result.getCode() == CODE_SHOW_CODE) {
                            emitter.onError(new ShowPhoneCodeException(result.getMessage(), result.isVerifyCode()));
                        } else if (result.getCode() == SUPER_CODE_SHOW_CODE) {
                            if(result.getSuperCodeVerify() == 1) {
                                emitter.onError(new IsSuperAdminException(result.getMessage()));
                            } else {
                                emitter.onError(new Throwable(result.getMessage()));
                            }
                        } else {
                            emitter.onError(new Throwable(result.getMessage()));
                        }
                        return;
                    }
                } catch (Exception e) {
                    emitter.onError(handleException(e));
                    return;
                }

                try {
                    TicketResult result = AuthModel.this.requestTicket().blockingGet();
                    if (result.isSuccess()) {
                        ticketInfo = result.getData();
                        DemoCache.saveTicketInfo(ticketInfo);
                    } else {
                        String error = result.getMessage();
                        if (result.getCode() == CODE_REQUEST_WJ_TOKEN_ERROR) {
                            error = MSG_WJ_TOKEN_ERROR;
                        }
                        emitter.onError(new Throwable(error));
                        return;
                    }
                } catch (Exception e) {
                    emitter.onError(new Throwable(OldHttpErrorHandleUtil.handle(e)));
                    return;
                }
                emitter.onSuccess("登录成功!");
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<String, SingleSource<String>>() {
                    @Override
                    public SingleSource<String> apply(String loginMessage) throws Exception {
                        return imLogin(currentAccountInfo);
                    }
                })
                .doOnSuccess(new Consumer<String>() {
                    @Override
                    public void accept(String loginMessage) throws Exception {
                        EventBus.getDefault().post(new LoginEvent());
                    }
                });
    }
    @Override
    public Single<String> smsCodeLogin(String account, String smsCode,String yiDunToken,String shuMeiDeviceId) {
     return Single.create(new SingleOnSubscribe<String>() {
         @Override
         public void subscribe(SingleEmitter<String> emitter) throws Exception {
             try {
                 // The phone number goes in as both phone and username, the literal "password" is
                 // the grant type, and the SMS code replaces a password. The app version name is
                 // read from the application context on each call.
                 LoginResult result = AuthModel.this.api.smsCodeLogin(account, AppUtils.getVersionName(BasicConfig.INSTANCE.getAppContext()), "YOUR_CLIENT_ID", account, "password", "YOUR_CLIENT_SECRET", smsCode,yiDunToken,shuMeiDeviceId).blockingGet();
                 if (result.isSuccess()) {
                     currentAccountInfo = result.getData();
                     DemoCache.saveCurrentAccountInfo(currentAccountInfo);
                     EventBus.getDefault().post(new GetCurrentUidEvent(true));
                 } else {
                     if (result.getCode() == CODE_BAN_ACCOUNT || result.getCode() == CODE_BAN_DEVICE) {
                         emitter.onError(new BanAccountException(result.getMessage(), result.getDate()));
                     } else if (result.getCode() == CODE_SHOW_CODE) {
                         emitter.onError(new ShowPhoneCodeException(result.getMessage(), result.isVerifyCode()));
                     } else if (result.getCode() == SUPER_CODE_SHOW_CODE) {
                         if(result.getSuperCodeVerify() == 1) {
                             emitter.onError(new IsSuperAdminException(result.getMessage()));
                         } else {
                             emitter.onError(new Throwable(result.getMessage()));
                         }
                     } else {
                         emitter.onError(new Throwable(result.getMessage()));
                     }
                     return;
                 }
             } catch (Exception e) {
                 emitter.onError(handleException(e));
                 return;
             }

             try {
                 TicketResult result = AuthModel.this.requestTicket().blockingGet();
                 if (result.isSuccess()) {
                     ticketInfo = result.getData();
                     DemoCache.saveTicketInfo(ticketInfo);
                 } else {
                     String error = result.getMessage();
                     if (result.getCode() == CODE_REQUEST_WJ_TOKEN_ERROR) {
                         error = MSG_WJ_TOKEN_ERROR;
                     }
                     emitter.onError(new Throwable(error));
                     return;
                 }
             } catch (Exception e) {
                 emitter.onError(new Throwable(OldHttpErrorHandleUtil.handle(e)));
                 return;
             }
             emitter.onSuccess("登录成功!");
         }
     }).subscribeOn(Schedulers.io())
             .observeOn(AndroidSchedulers.mainThread())
             .flatMap(new Function<String, SingleSource<String>>() {
                 @Override
                 public SingleSource<String> apply(String loginMessage) throws Exception {
                     return imLogin(currentAccountInfo);
                 }
             })
             .doOnSuccess(new Consumer<String>() {
                 @Override
                 public void accept(String loginMessage) throws Exception {
                     EventBus.getDefault().post(new LoginEvent());
                 }
             });
    }

    @Override
    public Single<String> login(String account, String password, String code, String yiDunToken, String shuMeiDeviceId) {
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) throws Exception {
                try {
                    // The password is passed through DESAndBase64 before sending. If encryption
                    // throws, an empty string is sent in its place.
                    LoginResult result = AuthModel.this.api.login(account, AppUtils.getVersionName(BasicConfig.INSTANCE.getAppContext()), "YOUR_CLIENT_ID", account, AuthModel.this.DESAndBase64(password), "password", "YOUR_CLIENT_SECRET", code, yiDunToken, shuMeiDeviceId).blockingGet();
                    if (result.isSuccess()) {
                        currentAccountInfo = result.getData();
                        DemoCache.saveCurrentAccountInfo(currentAccountInfo);
                        EventBus.getDefault().post(new GetCurrentUidEvent(true));
                    } else {
                        if (result.getCode() == CODE_BAN_ACCOUNT || result.getCode() == CODE_BAN_DEVICE) {
                            emitter.onError(new BanAccountException(result.getMessage(), result.getDate()));
                        } else if (result.getCode() == CODE_SHOW_CODE) {
                            emitter.onError(new ShowPhoneCodeException(result.getMessage(), result.isVerifyCode()));
                        } else if (result.getCode() == SUPER_CODE_SHOW_CODE) {
                            if(result.getSuperCodeVerify() == 1) {
                                emitter.onError(new IsSuperAdminException(result.getMessage()));
                            } else {
                                emitter.onError(new Throwable(result.getMessage()));
                            }
                        } else {
                            emitter.onError(new Throwable(result.getMessage()));
                        }
                        return;
                    }
                } catch (Exception e) {
                    emitter.onError(handleException(e));
                    return;
                }
                try {
                    TicketResult result = AuthModel.this.requestTicket().blockingGet();
                    if (result.isSuccess()) {
                        ticketInfo = result.getData();
                        DemoCache.saveTicketInfo(ticketInfo);
                    } else {
                        String error = result.getMessage();
                        if (result.getCode() == CODE_REQUEST_WJ_TOKEN_ERROR) {
                            error = MSG_WJ_TOKEN_ERROR;
                        }
                        emitter.onError(new Throwable(error));
                        return;
                    }
                } catch (Exception e) {
                    emitter.onError(new Throwable(OldHttpErrorHandleUtil.handle(e)));
                    return;
                }
                emitter.onSuccess("登录成功!");
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<String, SingleSource<String>>() {
                    @Override
                    public SingleSource<String> apply(String loginMessage) throws Exception {
                        return imLogin(currentAccountInfo);
                    }
                })
                .doOnSuccess(new Consumer<String>() {
                    @Override
                    public void accept(String loginMessage) throws Exception {
                        EventBus.getDefault().post(new LoginEvent());
                    }
                });
    }

    /**
     * Turns a login request exception into the one emitted to the caller. An HTTP error whose body
     * parses as a LoginResult becomes a ShowPhoneCodeException when isVerifyCode is set, and
     * otherwise a RuntimeException with the server message. An empty body, an unparsable result or
     * a failure reading the body falls through and returns the original exception.
     */
    private Exception handleException(Exception e) {
        try {
            if (e instanceof HttpException) {
                HttpException httpException = (HttpException) e;
                Response<?> response = httpException.response();
                if (response != null) {
                    ResponseBody errorBody = response.errorBody();
                    if (errorBody != null) {
                        LoginResult result = new Gson().fromJson(errorBody.string(), LoginResult.class);
                        if (result != null) {
                            if (result.isVerifyCode()) {
                                return new ShowPhoneCodeException(result.getMessage(), result.isVerifyCode());
                            }
                            return new RuntimeException(result.getMessage());
                        }
                    }
                }
            } else if (e instanceof RuntimeException) {
                return new RuntimeException("网络异常，请检查你的网络");
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return e;
    }

    @Override
    public Single<String> wxLogin(String yiDunToken, String shuMeiDeviceId) {
        // ShareSDK is driven on the main thread, which is why this chain subscribes on the main
        // scheduler. Its listener completes the Single, and flatMap then hands the openid and
        // unionid to thirdLogin.
        return Single.create(new SingleOnSubscribe<Platform>() {
            @Override
            public void subscribe(SingleEmitter<Platform> emitter) throws Exception {
                wechat = ShareSDK.getPlatform(Wechat.NAME);
                if(wechat != null && wechat.isClientValid()) {
                    // A stored authorization is removed first, so showUser goes through
                    // authorization again and returns fresh profile data.
                    if(wechat.isAuthValid()) {
                        wechat.removeAccount(true);
                    }
                    wechat.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            // Only callbacks with action code 8 capture the profile and emit.
                            // Callbacks with any other code are ignored by this listener.
                            if(i == 8) {
                                Logger.i("openid" + platform.getDb().getUserId() + "unionid" + platform.getDb().get("unionid") + platform.getDb().getUserIcon());

                                thirdUserInfo = new ThirdUserInfo(); //存储用户信息
                                thirdUserInfo.setPlatform("微信");
                                thirdUserInfo.setUserName(platform.getDb().getUserName());
                                thirdUserInfo.setUserGender(platform.getDb().getUserGender());
                                thirdUserInfo.setUserIcon(platform.getDb().getUserIcon());
                                // The profile is cached through DemoCache as well as kept in the
                                // field, so it is still there if the process restarts before
                                // registration finishes.
                                DemoCache.saveThirdUserInfo(thirdUserInfo);

                                emitter.onSuccess(platform);
                            }
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            emitter.onError(new Throwable("获取微信信息失败"));
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                            emitter.onError(new Throwable("微信登录取消"));
                        }
                    });
                    wechat.SSOSetting(false);
                    wechat.showUser(null);
                } else {
                    emitter.onError(new Throwable("未安装微信"));
                }
            }
        }).flatMap(new Function<Platform, SingleSource<String>>() {
            @Override
            public SingleSource<String> apply(Platform platform) throws Exception {
                // The openid is the platform user id and the unionid is read from the platform
                // database under the "unionid" key.
                String openid = platform.getDb().getUserId();
                String unionid = platform.getDb().get("unionid");
                return thirdLogin(thirdUserInfo, openid, unionid, TYPE_WECHAT_LOGIN, yiDunToken, shuMeiDeviceId);
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<String> qqLogin(String yiDunToken, String shuMeiDeviceId) {
        // Same flow as wxLogin, against the QQ platform. The error messages differ, and the
        // profile it builds has no platform label set.
        return Single.create(new SingleOnSubscribe<Platform>() {
            @Override
            public void subscribe(SingleEmitter<Platform> emitter) throws Exception {
                qq = ShareSDK.getPlatform(QQ.NAME);
                if(qq != null && qq.isClientValid()) {
                    if(qq.isAuthValid()) {
                        qq.removeAccount(true);
                    }
                    qq.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            if(i == 8) {
                                Logger.i("openid:" + platform.getDb().getUserId() + "    unionid:" + platform.getDb().get("unionid") + platform.getDb().getUserIcon());

                                thirdUserInfo = new ThirdUserInfo(); //存储用户信息
                                thirdUserInfo.setUserName(platform.getDb().getUserName());
                                thirdUserInfo.setUserGender(platform.getDb().getUserGender());
                                thirdUserInfo.setUserIcon(platform.getDb().getUserIcon());
                                DemoCache.saveThirdUserInfo(thirdUserInfo);

                                emitter.onSuccess(platform);
                            }
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            emitter.onError(new Throwable("获取QQ登录信息错误"));
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                            emitter.onError(new Throwable("QQ登录取消"));
                        }
                    });
                    qq.SSOSetting(false);
                    qq.showUser(null);
                } else {
                    emitter.onError(new Throwable("未安装腾讯QQ或TIM"));
                }
            }
        }).flatMap(new Function<Platform, SingleSource<String>>() {
            @Override
            public SingleSource<String> apply(Platform platform) throws Exception {
                String openid = platform.getDb().getUserId();
                String unionid = platform.getDb().get("unionid");
                return thirdLogin(thirdUserInfo, openid, unionid, TYPE_QQ_LOGIN, yiDunToken, shuMeiDeviceId);
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<String> qqLoginForErbanOldMember(String yiDunToken, String shuMeiDeviceId) {
        // One-element arrays carry the openid and unionid from the first flatMap to the second,
        // because lambdas can only capture effectively final locals.
        String[] openid = new String[1];
        String[] unionid = new String[1];
        return Single.create(new SingleOnSubscribe<Platform>() {
            @Override
            public void subscribe(SingleEmitter<Platform> emitter) throws Exception {
                qq = ShareSDK.getPlatform(QQ.NAME);
                if(qq != null && qq.isClientValid()) {
                    if(qq.isAuthValid()) {
                        qq.removeAccount(true);
                    }
                    qq.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            if(i == 8) {
                                Logger.i("openid:" + platform.getDb().getUserId() + "    unionid:" + platform.getDb().get("unionid") + platform.getDb().getUserIcon());

                                thirdUserInfo = new ThirdUserInfo(); //存储用户信息
                                thirdUserInfo.setUserName(platform.getDb().getUserName());
                                thirdUserInfo.setUserGender(platform.getDb().getUserGender());
                                thirdUserInfo.setUserIcon(platform.getDb().getUserIcon());
                                DemoCache.saveThirdUserInfo(thirdUserInfo);

                                emitter.onSuccess(platform);
                            }
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            emitter.onError(new Throwable("获取QQ登录信息错误"));
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                            emitter.onError(new Throwable("QQ登录取消"));
                        }
                    });
                    qq.SSOSetting(false);
                    qq.showUser(null);
                } else {
                    emitter.onError(new Throwable("未安装腾讯QQ或TIM"));
                }
            }
        }).flatMap(platform -> {
            openid[0] = platform.getDb().getUserId();
            unionid[0] = platform.getDb().get("unionid");
            // Before logging in, asks the server whether this QQ openid already maps to an
            // account.
            return isExistsQQAccount(openid[0]);
        }).flatMap(result -> {
            if (!result.isSuccess()) {
                // An unsuccessful check ends the chain with an OldMemberException that carries the
                // result and the openid. loginForOldMember takes that openid as its last argument.
                throw new OldMemberException(result, openid[0]);
            }
            return thirdLogin(thirdUserInfo, openid[0], unionid[0], TYPE_QQ_LOGIN, yiDunToken, shuMeiDeviceId);
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<String> loginForOldMember(String account, String password, String openid) {
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) throws Exception {
                try {
                    // Hits the same endpoint as password login, but with operateType 2 and the QQ
                    // openid in place of the verification fields. Only the ban codes get a
                    // dedicated exception here, and request exceptions go through
                    // OldHttpErrorHandleUtil instead of handleException.
                    LoginResult result = AuthModel.this.api.loginForOldMember(account, AppUtils.getVersionName(BasicConfig.INSTANCE.getAppContext()), "YOUR_CLIENT_ID", account, AuthModel.this.DESAndBase64(password), "password", "YOUR_CLIENT_SECRET", 2, openid).blockingGet();
                    if (result.isSuccess()) {
                        currentAccountInfo = result.getData();
                        DemoCache.saveCurrentAccountInfo(currentAccountInfo);
                        EventBus.getDefault().post(new GetCurrentUidEvent(true));
                    } else {
                        if (result.getCode() == CODE_BAN_ACCOUNT || result.getCode() == CODE_BAN_DEVICE) {
                            emitter.onError(new BanAccountException(result.getMessage(), result.getDate()));
                        } else {
                            emitter.onError(new Throwable(result.getMessage()));
                        }
                        return;
                    }
                } catch (Exception e) {
                    emitter.onError(new Throwable(OldHttpErrorHandleUtil.handle(e)));
                    return;
                }
                try {
                    TicketResult result = AuthModel.this.requestTicket().blockingGet();
                    if (result.isSuccess()) {
                        ticketInfo = result.getData();
                        DemoCache.saveTicketInfo(ticketInfo);
                    } else {
                        String error = result.getMessage();
                        if (result.getCode() == CODE_REQUEST_WJ_TOKEN_ERROR) {
                            error = MSG_WJ_TOKEN_ERROR;
                        }
                        emitter.onError(new Throwable(error));
                        return;
                    }
                } catch (Exception e) {
                    emitter.onError(new Throwable(OldHttpErrorHandleUtil.handle(e)));
                    return;
                }
                emitter.onSuccess("登录成功!");
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<String, SingleSource<String>>() {
                    @Override
                    public SingleSource<String> apply(String loginMessage) throws Exception {
                        return imLogin(currentAccountInfo);
                    }
                })
                .doOnSuccess(new Consumer<String>() {
                    @Override
                    public void accept(String loginMessage) throws Exception {
                        EventBus.getDefault().post(new LoginEvent());
                    }
                });

    }

    /**
     * Issues tickets with issue_type "multi" for the access token of the current account. It must
     * be called after the account it depends on has been stored.
     */
    private Single<TicketResult> requestTicket() {
        return api.requestTicket("multi", currentAccountInfo.getAccess_token());
    }

    @Override
    public Single<ServiceResult<String>> isExistsQQAccount(String qqOpenid) {
        // Returns the raw server result without mapping. qqLoginForErbanOldMember decides what an
        // unsuccessful result means.
        return api.isExistsQqAccount(qqOpenid);
    }

    /**
     * Replaces the memory and cache copies with empty objects instead of null, which keeps the
     * non-null assumption made in the constructor. oldLoginUid, the IM flags and the WJ error code
     * are left as they are.
     */
    @Override
    public void reset() {
        currentAccountInfo = new AccountInfo();
        ticketInfo = new TicketInfo();
        thirdUserInfo = new ThirdUserInfo();
        DemoCache.saveCurrentAccountInfo(new AccountInfo());
        DemoCache.saveTicketInfo(new TicketInfo());
        DemoCache.saveThirdUserInfo(new ThirdUserInfo());
    }

    /**
     * Returns an empty string when EncryptUtil.encrypt throws. A caller then sends an empty
     * password instead of failing.
     */
    private String DESAndBase64(String plainText) {
        String str = "";
        try {
            str = EncryptUtil.encrypt(plainText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    @Override
    public Single<String> requestSMSCode(String phone, int type) {
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) throws Exception {
                try {
                    // The int type is sent as its decimal string, so type 1 goes out as "1".
                    ServiceResult result = AuthModel.this.api.requestSMSCode(phone, String.valueOf(type)).blockingGet();
                    if (result.isSuccess()) {
                        emitter.onSuccess("获取短信验证码成功");
                    } else {
                        emitter.onError(new Throwable(result.getMessage()));
                    }
                } catch (Exception e) {
                    emitter.onError(new Throwable(OldHttpErrorHandleUtil.handle(e)));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<String> requestResetPsw(String phone, String smsCode, String pwd) {
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) throws Exception {
                try {
                    // The new password is encrypted the same way as the login password before it
                    // is sent.
                    ServiceResult result = AuthModel.this.api.requestResetPsw(phone, smsCode, AuthModel.this.DESAndBase64(pwd)).blockingGet();
                    if (result.isSuccess()) {
                        emitter.onSuccess("重置密码成功");
                    } else {
                        emitter.onError(new Throwable(result.getMessage()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(new Throwable(OldHttpErrorHandleUtil.handle(e)));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<String> isBindPhone() {
        // Asks the server only when a uid other than 0 is known; otherwise it fails at once
        // without a request.
        if (currentAccountInfo != null && currentAccountInfo.getUid() != 0) {
            return api.isBindPhone(String.valueOf(currentAccountInfo.getUid()))
                    .flatMap(new Function<ServiceResult, SingleSource<? extends String>>() {
                        @Override
                        public SingleSource<? extends String> apply(ServiceResult result) throws Exception {
                            if (result.isSuccess()) {
                                return Single.just("获取手机绑定信息成功");
                            } else {
                                return Single.error(new Throwable(result.getMessage()));
                            }
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return Single.error(new Throwable("获取不到当前用户UID"));
    }

    @Override
    public Single<UserInfo> bindPhone(String phone, String code) {
        // Uses the current ticket. After the server confirms, it reloads the user profile through
        // UserModel, so the Single emits the refreshed UserInfo instead of the confirmation text.
        return api.bindPhone(phone, code, getTicket())
                .flatMap(new Function<ServiceResult, SingleSource<String>>() {
                    @Override
                    public SingleSource<String> apply(ServiceResult result) throws Exception {
                        if (result.isSuccess()) {
                            return Single.just("绑定手机成功");
                        } else {
                            return Single.error(new Throwable(result.getMessage()));
                        }
                    }
                })
                .flatMap(new Function<String, SingleSource<UserInfo>>() {
                    @Override
                    public SingleSource<UserInfo> apply(String message) throws Exception {
                        return UserModel.get().updateCurrentUserInfo();
                    }
                })
                .doOnSuccess(new Consumer<UserInfo>() {
                    @Override
                    public void accept(UserInfo userInfo) throws Exception {

                    }
                })
                .compose(RxHelper.handleSchedulers());
    }

    @Override
    public Single<String> getSMSCode(String phone) {
        // The phone number is wrapped in a map, so that APIEncryptUtil can produce both the
        // encrypted params string and its signature from the same input.
        Map<String, String> pams = new HashMap<>();
        pams.put("phone", phone);
        String encryptPhone = "";
        String encryptSign = "";
        try {
            encryptPhone = APIEncryptUtil.encryptParams(pams);
            encryptSign = APIEncryptUtil.paramsToSign(pams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return api.getSMSCode(encryptPhone, encryptSign)
                .flatMap(new Function<ServiceResult, SingleSource<String>>() {
                    @Override
                    public SingleSource<String> apply(ServiceResult result) throws Exception {
                        if (result.isSuccess()) {
                            return Single.just("获取手机验证码成功");
                        } else {
                            return Single.error(new Throwable(result.getMessage()));
                        }
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<String> register(String phone, String smsCode, String captchaImageCode, String password, String verifyToken, String shuMeiDeviceId) {
        LinkedInfo linkedInfo = LinkedModel.get().getLinkedInfo();
        // Attaches the channel the same way thirdLogin does, or null when LinkedModel has none.
        String channel = linkedInfo != null && !StringUtil.isEmpty(linkedInfo.getChannel()) ? linkedInfo.getChannel() : null;
        return api.register(phone, smsCode, captchaImageCode, DESAndBase64(password), channel, verifyToken, shuMeiDeviceId)
                .flatMap(new Function<RegisterResult, SingleSource<String>>() {
                    @Override
                    public SingleSource<String> apply(RegisterResult result) throws Exception {
                        if (result.isSuccess()) {
                            return Single.just("注册成功");
                        } else {
                            int code = result.getCode();
                            // Codes 24000 and 3002 are wrapped in a FailReasonException that keeps
                            // the numeric code, so callers can tell them apart from other
                            // failures, which carry only a message.
                            if (code == CODE_HIT_YI_DUN || code == VERIFY_CODE_ERROR) {
                                return Single.error(new FailReasonException(result.getMessage(), result.getCode()));
                            }
                            return Single.error(new Throwable(result.getMessage()));
                        }
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<ResponseBody> getVerificationCode(String phone) {
        // The timestamp is shifted by InitialModel's time difference. The signature covers the
        // plain concatenation of phone, nonce and timestamp; for phone "123", nonce "abcdef" and
        // timestamp 1000, CryptoUtils.sign receives "123abcdef1000".
        long timestamp = System.currentTimeMillis() + InitialModel.get().getTimeDiff();
        String nonce = RandomUtils.getRandomString(6);
        String sign = CryptoUtils.sign(phone + nonce + timestamp);
        // The body is returned raw, without a ServiceResult wrapper, so the caller reads the
        // response bytes itself.
        return api.getVerificationCode(phone, timestamp, nonce, sign)
                .compose(RxHelper.handleSchedulers())
                ;
    }

    @Override
    public Single<String> logout() {
        Logger.t("AuthModel").i("logout ~~ ");
        //执行退出云信,退出聊天室清理数据等操作
        if (AvRoomDataManager.get().getRoomId() > 0) {
            AvRoomModel.get().exitRoom(null);
        }
        PushHomeMsgModel.get().unInit();
        // Sends the access token being retired. reset inside cleanLogInfoSynchronize clears it
        // only after the server has replied.
        return api.logout(currentAccountInfo.getAccess_token())
                .compose(RxHelper.handleSchedulers())
                .flatMap(result -> {
                    if (result != null && result.isSuccess()) {
                        // Captured before cleanup, because reset swaps in an empty AccountInfo and
                        // getCurrentUid would no longer return this user.
                        oldLoginUid = getCurrentUid();
                        Logger.t("AuthModel").i("执行logout-cleanLogInfo");
                        return cleanLogInfoSynchronize();
                    } else if (result != null && (result.getCode() == 6000 || result.getCode() == CODE_REQUEST_WJ_TOKEN_ERROR)) {
                        return cleanLogInfoSynchronize();
                    } else {
                        return Single.error(new Throwable(result != null ? result.getMessage() : "发生未知异常"));
                    }
                });
    }

    /**
     * Cleanup that does not wait for anything. The status observers use it on kickout, ban and
     * other terminal states, and it exits the room, posts a RoomEvent with event code 20,
     * uninitialises push, logs out of both SDKs and posts LogoutEvent.
     */
    private void cleanLogInfo() {
        reset();
        //尝试执行退出聊天室
        if (AvRoomDataManager.get().getRoomId() > 0) {
            AvRoomModel.get().exitRoom(null);
        }
        IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent().setEvent(20));
        PushHomeMsgModel.get().unInit();
        //尝试执行IM 登出操作
        imLogout();
        //发送广播用户登出事件
        EventBus.getDefault().post(new LogoutEvent());
    }

    /**
     * Cancels any pending WJ retry first, so a delayed attempt cannot sign the user back in. It
     * then returns the WJ flag and code to their defaults, which a new login needs before it will
     * call the SDK again, and logs out of both SDKs without waiting for callbacks.
     */
    private void imLogout() {
        abortWjLogin();
        isWjLoginSuccess.set(false);
        wjLoginErrorCode = wjLoginErrorCodeDefault;
        //尝试执行网易云信 登出操作
        NIMClient.getService(AuthService.class).logout();
        //尝试执行网聊 登出操作
        WJSDK.getService(com.evveza.im.business.auth.AuthService.class).logout(null);
    }

    /**
     * reset runs before the WJ logout, so local credentials are gone even if that logout fails. In
     * that case the error propagates and LogoutEvent is not posted.
     */
    private Single<String> cleanLogInfoSynchronize() {
        Logger.t("AuthModel").i("-----------cleanLogInfoSynchronize-------------");
        reset();
        // 调用网聊登出接口
        return wjLogout()
                .doOnSuccess(message -> {
                    Logger.t("AuthModel").i("-----------wjLogout success-------------");
                    // 调用网易云信登出接口
                    NIMClient.getService(AuthService.class).logout();
                    // 登出发送广播
                    EventBus.getDefault().post(new LogoutEvent());
                });
    }

    // 调用网聊登出接口
    private Single<String> wjLogout() {
        // Disposing the retry loop first stops a pending WJ login attempt from running after the
        // logout.
        abortWjLogin();
        Logger.t("AuthModel").i("-----------wjLogout start-------------");
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) throws Exception {
                WJSDK.getService(com.evveza.im.business.auth.AuthService.class)
                        .logout(new CallBack<String, ErrorResult>() {
                            @Override
                            public void onSuccess(String s) {
                                // Success leaves the flag false and the code set to
                                // wjLoginErrorCodeOK, unlike imLogout, which restores
                                // wjLoginErrorCodeDefault.
                                isWjLoginSuccess.set(false);
                                wjLoginErrorCode = wjLoginErrorCodeOK;
                                //尝试执行网易云信 登出操作
                                NIMClient.getService(AuthService.class).logout();
                                emitter.onSuccess("");
                            }

                            @Override
                            public void onFail(ErrorResult errorResult) {
                                if (errorResult != null) {
                                    Logger.t("AuthModel").e("=================== wjLogout onFail, code:" + errorResult.getErrorCode() + " msg:" + errorResult.getErrorMsg());
                                    // The SDK error code and message are formatted into the
                                    // im_Logout_failed_exception string, so the caller's error
                                    // text shows why logout failed.
                                    emitter.onError(new Throwable(getContext().getString(R.string.im_Logout_failed_exception, "code:" + errorResult.getErrorCode() + " msg:" + errorResult.getErrorMsg())));
                                } else {
                                    Logger.t("AuthModel").e("=================== wjLogout onFail, ErrorResult is null");
                                    emitter.onError(new Throwable(getContext().getString(R.string.im_Logout_failed_exception, "ErrorResult is null")));
                                }

                            }
                        });
            }
        });
    }

    @Override
    public Single<String> modifyLoginPwd(String phone, String pwd, String newPwd) {
        // Fails at once without a request when no ticket is stored, for example after reset.
        if (TextUtils.isEmpty(getTicket())) {
            return Single.error(new Throwable("没有ticket信息"));
        }
        return api.changeLoginPwd(phone, pwd, newPwd, getTicket())
                .flatMap(new Function<ServiceResult<String>, SingleSource<? extends String>>() {
                    @Override
                    public SingleSource<? extends String> apply(ServiceResult<String> result) throws Exception {
                        if (result.isSuccess()) {
                            return Single.just("修改登录密码成功");
                        } else {
                            return Single.error(new Throwable(result.getMessage()));
                        }
                    }
                })
                .compose(new Transformer());
    }

    @Override
    public Single<String> setLoginPwd(String phone, String newPwd) {
        // Same guard as modifyLoginPwd: an empty ticket from getTicket stops the request.
        if (TextUtils.isEmpty(getTicket())) {
            return Single.error(new Throwable("没有ticket信息"));
        }
        return api.setLoginPwd(phone,newPwd, getTicket())
                .flatMap(new Function<ServiceResult<String>, SingleSource<String>>() {
                    @Override
                    public SingleSource<String> apply(ServiceResult<String> result) throws Exception {
                        if (result.isSuccess()) {
                            return Single.just("设置登录密码成功");
                        } else {
                            return Single.error(new Throwable(result.getMessage()));
                        }
                    }
                })
                .compose(new Transformer());
    }

    @Override
    public boolean isImLogin() {
        // Reflects only the NIM status; the WJ state is exposed separately through
        // isWjLoginSuccess.
        return statusCode == StatusCode.LOGINED;
    }

    // ----------------- IM Login Start-----------------
    //网易云信状态监听
    private void registerAuthServiceObserver() {
        /**
         * 状态变更通知回调接口
         */
        Observer<StatusCode> onlineStatus = new Observer<StatusCode>() {
            @Override
            public void onEvent(StatusCode partOneCode) {
                // Stored before any branch, so isImLogin sees even states that go on to trigger
                // cleanup.
                statusCode = partOneCode;
                Logger.t("AuthModel").i("NIMClient OnlineStatus -> " + partOneCode);
                // Every status for which NIM will not log in again automatically ends the session.
                // The switch only adds a kickout event or a ban toast before cleanLogInfo runs for
                // all of them.
                if (partOneCode.wontAutoLogin()) {
                    switch (partOneCode) {
                        case KICKOUT:
                        case KICK_BY_OTHER_CLIENT:
                            EventBus.getDefault().post(new KickOutEvent());
                            break;
                        case FORBIDDEN:
                            Logger.t("AuthModel").e("被服务器禁止登录");
                            ToastUtils.show("账号已被封禁");
                            break;
                        case PWD_ERROR:
                            Logger.t("AuthModel").e("用户名或密码错误");
                            break;
                        default:
                            break;
                    }
                    cleanLogInfo();
                } else if (partOneCode.shouldReLogin()) {
                    // A re-login needs a real uid and a non-empty NetEase token, and is skipped
                    // for the first event after registration because isNimInit is still true then.
                    if (currentAccountInfo.getUid() != 0 && !isNimInit && !StringUtil.isEmpty(currentAccountInfo.getNetEaseToken())) {
                        Logger.t("AuthModel").i("nim shouldReLogin");
                        nimLogin(String.valueOf(currentAccountInfo.getUid()), currentAccountInfo.getNetEaseToken()).subscribe();
                    }
                }
                isNimInit = false;
            }
        };
        // The second argument true registers the observer. Because the constructor calls this once
        // on the singleton, only one observer is active per SDK.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatus, true);

        /*
         * 网聊状态监听
         * */
        com.evveza.im.business.Observer<AuthStatusCode> onlineWJStatus = new com.evveza.im.business.Observer<AuthStatusCode>() {

            @Override
            public void onEvent(AuthStatusCode code) {
                Logger.t("AuthModel").i("WJSDK OnlineStatus -> " + code);
                switch (code) {
                    // Marks WJ as logged in and cancels any pending retry loop, since the SDK
                    // reports the connection itself. Push is started only if PushHomeMsgModel has
                    // not already entered its room.
                    case LOGINED:
                        isWjLoginSuccess.set(true);
                        wjLoginErrorCode = wjLoginErrorCodeOK;
                        abortWjLogin();
                        if (!PushHomeMsgModel.get().isEntryRoomSuccess()) {
                            PushHomeMsgModel.get().init();
                        }
                        break;
                    case KICK_BY_SERVER:
                    case KICK_BY_OTHER_CLIENT:
                        EventBus.getDefault().post(new KickOutEvent());
                        cleanLogInfo();
                        break;
                    case LOSE_CONNECTION:
                        //连接断开时重新登录网聊，3秒内不重复登录
                        if (currentAccountInfo.getUid() != 0 && !isWjInit && !StringUtil.isEmpty(currentAccountInfo.getWjhdToken()) && System.currentTimeMillis() - wjLoginTime > 3 * 1000) {
                            wjLogin(currentAccountInfo.getWjhdToken());
                            // The time is recorded after the login starts, so the 3-second window
                            // counts from this attempt.
                            wjLoginTime = System.currentTimeMillis();
                        }
                        break;
                }
                isWjInit = false;
            }
        };
        WJSDK.getService(AuthServiceObserve.class).observeOnlineStatus(onlineWJStatus, true);
    }

    /**
     * Re-runs imLogin with the stored account, without touching the server account or the ticket.
     */
    public Single<String> textIMLogin() {
        return imLogin(currentAccountInfo);
    }

    //IM登陆(暴露外部调用)
    public Single<String> imLogin(AccountInfo info) {
        // An account with empty tokens is not rejected here. wjLogin shows its own toast, and
        // nimLogin passes the token through to the SDK.
        if (info == null) {
            return Single.error(new Throwable("没有账户信息"));
        }
        //网聊
        wjLogin(info.getWjhdToken());
        return nimLogin(String.valueOf(info.getUid()), info.getNetEaseToken())
                .flatMap(loginCode -> {
                    Single<String> single;
                    // nimLogin emits only 200 on success and reports failures as errors, so in
                    // practice the failure message here is reached only if that contract changes.
                    if (loginCode == 200) {
                        single = Single.just(getContext().getString(R.string.im_login_success));
                    } else {
                        single = Single.just(getContext().getString(R.string.im_login_failed));
                    }
                    return single;
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Holds -1 (wjLoginErrorCodeDefault) before any attempt or after imLogout, 0 after success, or
     * the last SDK error code. Code 1001 is stored even though it counts as logged in.
     */
    private int wjLoginErrorCode = wjLoginErrorCodeDefault;
    /**
     * Atomic because the SDK callbacks and the status observer set it while other threads read it
     * through isWjLoginSuccess().
     */
    private AtomicBoolean isWjLoginSuccess = new AtomicBoolean(false);
    /**
     * Time in milliseconds of the last reconnect that LOSE_CONNECTION started, used for the
     * 3-second throttle.
     */
    private long wjLoginTime = 0;

    /**
     * Server result codes read by the login, ticket and register handlers. Each one selects either
     * a dedicated exception type or a replacement message.
     */
    private static final int CODE_SHOW_CODE = 107;
    private static final int SUPER_CODE_SHOW_CODE = 136; //！！！需要验证码
    private static final int CODE_BAN_ACCOUNT = 407;
    private static final int CODE_BAN_DEVICE = 408;
    private static final int CODE_REQUEST_WJ_TOKEN_ERROR = 199;
    private static final int CODE_HIT_YI_DUN = 24000;

    public static int wjLoginErrorCodeDefault = -1;
    public static int wjLoginErrorCodeOK = 0;

    /**
     * Upper bound in seconds for the WJ retry delay. Once the delay reaches this value it stops
     * doubling.
     */
    private static final int WJLOGIN_RETRY_DELAY_MAX_TIME = 64;
    /**
     * Delay in seconds used for the previous retry, kept across failures within one login chain
     * and reset to 0 by exeWjSdkLogin.
     */
    private int retryWjLoginDuration;
    /**
     * The active WJ login chain. abortWjLogin disposes it before a new login, on logout and when
     * the SDK reports LOGINED.
     */
    private Disposable wjDisposable;

    private static final String MSG_WJ_TOKEN_ERROR = "登陆失败，请稍后再试(199)";

    private static final int VERIFY_CODE_ERROR = 3002;

    /**
     * Clearing the field after disposing lets the next exeWjSdkLogin store a fresh subscription.
     * Calling it again when nothing is running does nothing.
     */
    private void abortWjLogin() {
        if (wjDisposable != null && !wjDisposable.isDisposed()) {
            wjDisposable.dispose();
            wjDisposable = null;
        }
    }

    public int getWjLoginErrorCode() {
        return wjLoginErrorCode;
    }

    public boolean isWjLoginSuccess() {
        return isWjLoginSuccess.get();
    }

    @SuppressLint("CheckResult")
    private void wjLogin(String wjToken) {
        Logger.t(TAG).i("=================== wjLogin exe");
        // Only whether the token is empty is logged; the token itself is masked.
        Logger.t(TAG).i("=================== wjLogin token->" + (TextUtils.isEmpty(wjToken) ? "empty" : "***"));
        // An empty token shows a toast and leaves the WJ flag and error code unchanged; no SDK
        // call is made.
        if (!TextUtils.isEmpty(wjToken)) {
            exeWjSdkLogin(wjToken);
        } else {
            Logger.t(TAG).w("=================== wjLogin fail, wjToken NULL.");
            ToastUtils.show("登录失败，IM Token为空");
        }
    }

    /**
     * Public entry to retry WJ alone with the stored token, for example after a failed chat-room
     * login.
     */
    public void reWjLogin() {
        if (currentAccountInfo != null) {
            wjLogin(currentAccountInfo.getWjhdToken());
        } else {
            Logger.t(TAG).w("=================== reWjLogin fail, currentAccountInfo NULL.");
        }
    }

    private void exeWjSdkLogin(String wjToken) {
        // Any earlier chain is cancelled and the backoff is reset, so each call starts a new
        // series at 2 seconds.
        abortWjLogin();
        retryWjLoginDuration = 0;
        Observable.create((ObservableOnSubscribe<Void>) emitter -> {
            // Checked on every subscription, including each retry, so a login that succeeded
            // elsewhere stops the loop and still reaches onComplete, which initialises push.
            if (isWjLoginSuccess()) {
                Logger.t(TAG).i("=================== wjLogin isWjLoginSuccess, don't login.");
                wjLoginErrorCode = wjLoginErrorCodeOK;
                emitter.onComplete();
                return;
            }
            WJSDK.getService(com.evveza.im.business.auth.AuthService.class)
                    .login(wjToken, new CallBack<String, ErrorResult>() {
                        @Override
                        public void onSuccess(String s) {
                            Logger.t(TAG).i("=================== wjLogin onSuccess");
                            isWjLoginSuccess.set(true);
                            wjLoginErrorCode = wjLoginErrorCodeOK;
                            emitter.onComplete();
                        }

                        @Override
                        public void onFail(ErrorResult errorResult) {
                            Logger.t(TAG).i("=================== wjLogin onFail" + (errorResult != null ? errorResult.getErrorMsg() + "->" + errorResult.getErrorCode() : "null"));
                            if (errorResult != null) {
                                int errorCode = errorResult.getErrorCode();
                                // Error code 1001 is treated like success: the flag is set true
                                // and the chain completes, but the error code keeps 1001 instead
                                // of wjLoginErrorCodeOK.
                                if (errorCode == 1001) {
                                    isWjLoginSuccess.set(true);
                                    wjLoginErrorCode = errorCode;
                                    emitter.onComplete();
                                } else {
                                    // Any other code clears the flag and emits an error, which
                                    // retryWhen turns into a delayed resubscription.
                                    isWjLoginSuccess.set(false);
                                    wjLoginErrorCode = errorCode;
                                    emitter.onError(new Throwable("错误码:" + errorResult.getErrorCode() + " 错误信息:" + errorResult.getErrorMsg()));
                                }
                            } else {
                                // A null ErrorResult still triggers a retry but leaves
                                // wjLoginErrorCode at its previous value.
                                isWjLoginSuccess.set(false);
                                emitter.onError(new Throwable("未知错误"));
                            }
                        }
                    });
        }).retryWhen(object -> {
            // 失败后按 2、4、8…秒递增延时重试，最长 64 秒
            return object.flatMap(new Function<Throwable, ObservableSource<?>>() {
                @Override
                public ObservableSource<?> apply(Throwable throwable) {
                    int retryDuration;
                    // The delay in seconds doubles from the stored value: 0 gives 2, then 4, 8, 16
                    // and 32, then 32*2 = 64. From 64 on, the value is not below the cap and stays
                    // at 64 for every later failure.
                    if (retryWjLoginDuration == 0) {
                        retryDuration = 2;
                    } else if (retryWjLoginDuration < WJLOGIN_RETRY_DELAY_MAX_TIME) {
                        retryDuration = retryWjLoginDuration * 2;
                    } else {
                        retryDuration = retryWjLoginDuration;
                    }
                    // Saved on the instance, so the next failure in the same chain continues the
                    // series. A new exeWjSdkLogin call starts over from 0.
                    retryWjLoginDuration = retryDuration;
                    Logger.t(TAG).w("=================== wjLogin onRetry, retryDuration:" + retryDuration + " throwable=" + throwable.getMessage());
                    // When the timer emits, retryWhen resubscribes to the create block, which
                    // checks isWjLoginSuccess again before calling the SDK.
                    return Observable.timer(retryDuration, TimeUnit.SECONDS);
                }
            });
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<Void>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Assigned when the chain is subscribed, so abortWjLogin can cancel the
                        // chain while a timer is pending.
                        wjDisposable = d;
                    }

                    @Override
                    public void onNext(Void aVoid) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.t(TAG).e("=================== wjLogin fail and retry end, throwable=" + e.getMessage());
                        ToastUtils.show("聊天室IM登录失败，" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        // Reached after an SDK success, after code 1001, or when the flag was
                        // already set. Push may also be started from the LOGINED status event.
                        PushHomeMsgModel.get().init();
                    }
                });
    }

    //登陆云信
    private Single<Integer> nimLogin(String account, String token) {
        Logger.t("AuthModel").d("********************** nimLogin exe");
        // Wraps the NIM callback login into a Single that emits 200 on success. Failure codes and
        // exceptions become errors whose text comes from string resources.
        return Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(SingleEmitter<Integer> emitter) throws Exception {
                NIMClient.getService(AuthService.class).login(new LoginInfo(account, token))
                        .setCallback(new RequestCallback<LoginInfo>() {
                            @Override
                            public void onSuccess(LoginInfo param) {
                                // A null LoginInfo is routed to onException, so it ends as an
                                // error instead of a success with no account.
                                if (param == null) {
                                    onException(new Throwable(getContext().getString(R.string.no_account_info)));
                                    return;
                                }
                                // Sets the UIKit account and starts the data and image caches
                                // before emitting, so listeners that react to the success find
                                // them ready.
                                NimUIKit.setAccount(param.getAccount());
                                DataCacheManager.buildDataCacheAsync();
                                NimUIKit.getImageLoaderKit().buildImageCache();
                                initNotificationConfig();
                                Logger.t("AuthModel").d("********************** nimLogin onSuccess: ready to open push");
                                // Mixed push is enabled without waiting; its result is only logged
                                // and does not affect what this Single emits.
                                NIMClient.getService(MixPushService.class).enable(true).setCallback(new RequestCallbackWrapper<Void>() {
                                    @Override
                                    public void onResult(int code, Void result, Throwable exception) {
                                        Logger.i("nimLogin onResult, code = [" + code + "], result = [" + result + "], exception = [" + exception + "]");
                                    }
                                });
                                emitter.onSuccess(200);
                            }

                            @Override
                            public void onFailed(int code) {
                                Logger.t("AuthModel").e("********************** nimLogin onFailed: " + code);
                                // The NIM failure code is formatted into the im_login_failed_code
                                // message, so it reaches the caller's error text.
                                emitter.onError(new Throwable(getContext().getString(R.string.im_login_failed_code, code)));
                            }

                            @Override
                            public void onException(Throwable exception) {
                                Logger.t("AuthModel").e("********************** nimLogin onException: " + exception.toString());
                                emitter.onError(new Throwable(getContext().getString(R.string.im_login_failed_exception, exception.toString())));
                            }
                        });
            }
        });
    }

    /**
     * 通知栏提醒
     */
    private void initNotificationConfig() {
        // Called from nimLogin after each successful NIM login.
        NIMClient.toggleNotification(true);
    }

    // ----------------- IM Login End-----------------

    public Single<String> sendLoginCode(String phone, String deviceInfo) {
        // Emits the server's data string on success. On failure it throws a RuntimeException with
        // the server message, which becomes the Single's error.
        return api.sendCode(phone, deviceInfo)
                .subscribeOn(Schedulers.io())
                .map(new Function<ServiceResult<String>, String>() {
                    @Override
                    public String apply(ServiceResult<String> result) throws Exception {
                        if (result.isSuccess()) {
                            return result.getData();
                        } else {
                            throw new RuntimeException(result.getMessage());
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Single<String> checkLoginCode(String phone, String code) {
        return api.check(phone,code)
                .map(new Function<ServiceResult<Object>, String>() {
                    @Override
                    public String apply(ServiceResult<Object> result) throws Exception {
                        // A successful check emits the server message, or an empty string when
                        // there is none, so subscribers never receive null.
                        if (result.isSuccess()) {
                            String msg = result.getMessage();
                            if (msg == null) {
                                msg = "";
                            }
                            return msg;
                        } else {
                            throw new RuntimeException(result.getMessage());
                        }
                    }
                })
                .compose(RxHelper.handleSchAndExce());
    }

    /**
     * Created once in the constructor through ApiServiceFactory. Every method returns a Single, so
     * callers either chain it or block with blockingGet inside Single.create.
     */
    private interface Api {
        /**
         * Password login and loginForOldMember share this endpoint. They differ in the extra
         * parameters: code, yiDunToken and shuMeiDeviceId here, operateType and qqOpenid there.
         */
        @GET("/oauth/token")
        Single<LoginResult> login(
                @Query("phone") String account,
                @Query("version") String version,
                @Query("client_id") String client_id,
                @Query("username") String username,
                @Query("password") String password,
                @Query("grant_type") String grant_type,
                @Query("client_secret") String client_secret,
                @Query("code") String verifyImageCode,
                @Query("yiDunToken") String verifyToken,
                @Query("shuMeiDeviceId") String shuMeiDeviceId);

        @POST("/acc/oneKey/login")
        Single<LoginResult> oneKeyLogin(@QueryMap Map<String, String> params);

        @POST("acc/smsCode/login")
        Single<LoginResult> smsCodeLogin(
                @Query("phone") String account,
                @Query("version") String version,
                @Query("client_id") String client_id,
                @Query("username") String username,
                @Query("grant_type") String grant_type,
                @Query("client_secret") String client_secret,
                @Query("smsCode") String smsCode,
                @Query("yiDunToken") String verifyToken,
                @Query("shuMeiDeviceId") String shuMeiDeviceId);

        @GET("/oauth/token")
        Single<LoginResult> loginForOldMember(
                @Query("phone") String account,
                @Query("version") String version,
                @Query("client_id") String client_id,
                @Query("username") String username,
                @Query("password") String password,
                @Query("grant_type") String grant_type,
                @Query("client_secret") String client_secret,
                @Query("operateType") int operateType,
                @Query("qqOpenid") String qqOpenid);

        /**
         * Called by every login path and by autoLogin once an access token is stored.
         */
        @GET("/oauth/ticket")
        Single<TicketResult> requestTicket(@Query("issue_type") String issue_type, @Query("access_token") String access_token);

        @POST("/acc/verification/code")
        Single<ServiceResult> requestSMSCode(@Query("phone") String phone, @Query("type") String type);

        @POST("/acc/pwd/reset")
        Single<ServiceResult> requestResetPsw(@Query("phone") String phone, @Query("smsCode") String smsCode, @Query("newPwd") String newPsw);

        @GET("/user/isBindPhone")
        Single<ServiceResult> isBindPhone(@Query("uid") String uid);

        @POST("acc/pwd/modify")
        Single<ServiceResult<String>> changeLoginPwd(
                @Query("phone") String phone,
                @Query("pwd") String pwd,
                @Query("newPwd") String newPwd,
                @Query("ticket") String ticket);

        @POST("/withDraw/phone")
        Single<ServiceResult> bindPhone(
                @Query("phone") String phone,
                @Query("code") String code,
                @Query("ticket") String ticket);

        @POST("acc/pwd/set")
        Single<ServiceResult<String>> setLoginPwd(
                @Query("phone") String phone,
                @Query("newPwd") String pwd,
                @Query("ticket") String ticket);

        /**
         * Takes the encrypted params blob and its signature built in getSMSCode, not the raw phone
         * number.
         */
        @POST("/withDraw/phoneCode")
        Single<ServiceResult> getSMSCode(
                @Query("params") String params,
                @Query("sign") String sign);

        @POST("/acc/register")
        Single<RegisterResult> register(
                @Query("phone") String phone,
                @Query("smsCode") String smsCode,
                @Query("verifyCode") String verifyCode,
                @Query("password") String password,
                @Query("linkedmeChannel") String channel,
                @Query("token") String token,
                @Query("shuMeiDeviceId") String shuMeiDeviceId);

        /**
         * Sent as form fields instead of query parameters, so the phone number, timestamp, nonce
         * and signature travel in the request body.
         */
        @FormUrlEncoded
        @POST("/acc/captcha/image")
        Single<ResponseBody> getVerificationCode(
                @Field("phone") String phone,
                @Field("timestamp") long timestamp,
                @Field("nonce") String nonce,
                @Field("sign") String sign
        );

        /**
         * The access token also goes as a form field; logout treats a null result the same as a
         * failed one.
         */
        @FormUrlEncoded
        @POST("/acc/logout")
        Single<ServiceResult<String>> logout(@Field("access_token") String access_token);

        /**
         * The type is the decimal string of operateType, as set by wxLogin and both QQ login
         * paths.
         */
        @POST("/acc/third/login")
        Single<LoginResult> thirdLogin(
                @Query("openid") String openid,
                @Query("unionid") String unionid,
                @Query("type") String type,
                @Query("linkedmeChannel") String channel,
                @Query("yiDunToken") String verifyToken,
                @Query("shuMeiDeviceId") String shuMeiDeviceId);

        @POST("/acc/third/isExistsQqAccount")
        Single<ServiceResult<String>> isExistsQqAccount(@Query("qqOpenid") String openid);


        /**
         * Login by SMS goes through two calls: sendLoginCode posts the phone number and device
         * info here, and checkLoginCode verifies the code returned to the user.
         */
        @POST("sms/login/code")
        Single<ServiceResult<String>> sendCode(
                @Query("phone") String phone,
                @Query("deviceInfo") String deviceinfo
        );
        @POST("sms/login/verify")
        Single<ServiceResult<Object>> check(
                @Query("phone") String phone,
                @Query("code") String code
        );
    }

}
