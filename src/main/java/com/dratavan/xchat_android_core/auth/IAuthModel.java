/*
 * Declares the account model's contract. Synchronous getters give the current uid, the ticket, the
 * third-party profile and the IM login state. Every server call returns an RxJava Single, from the
 * login variants and SMS codes to registration, phone binding, password changes and logout. Each
 * Single delivers one answer or an error, so callers handle failures in onError.
 */
package com.dratavan.xchat_android_core.auth;

import com.dratavan.xchat_android_core.auth.entity.ThirdUserInfo;
import com.dratavan.xchat_android_core.base.IModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

import io.reactivex.Single;
import okhttp3.ResponseBody;

/**
 * The account: log in (password, phone code, third party, one key), keep the ticket, log out.
 */
public interface IAuthModel extends IModel {

    long getOldLoginUid();

    ThirdUserInfo getThirdUserInfo();

    void setThirdUserInfo(ThirdUserInfo thirdUserInfo);

    long getCurrentUid();

    String getTicket();

    Single<String> autoLogin();

    Single<String> login(String account, String password, String yiDunToken, String shuMeiDeviceId);

    Single<String> thirdLogin(ThirdUserInfo info, String openid, String unionid, int operateType, String yiDunToken, String shuMeiDeviceId);

    Single<String> oneKeyLogin(String token);

    Single<String> smsCodeLogin(String account, String smsCode, String yiDunToken, String shuMeiDeviceId);

    /**
     * Overload of the password login that adds a code argument; the two differ only in that
     * String.
     */
    Single<String> login(String account, String password, String code, String yiDunToken, String shuMeiDeviceId);

    Single<String> wxLogin(String yiDunToken, String shuMeiDeviceId);

    Single<String> qqLogin(String yiDunToken, String shuMeiDeviceId);

    Single<String> qqLoginForErbanOldMember(String yiDunToken, String shuMeiDeviceId);

    Single<String> loginForOldMember(String account, String password, String openid);

    /**
     * Unlike the rest, this hands back the whole ServiceResult, so the caller checks its code
     * itself.
     */
    Single<ServiceResult<String>> isExistsQQAccount(String qqOpenid);

    void reset();

    Single<String> requestSMSCode(String phone, int type);

    Single<String> requestResetPsw(String phone, String smsCode, String pwd);

    Single<String> isBindPhone();

    Single<UserInfo> bindPhone(String phone, String code);

    Single<String> getSMSCode(String phone);

    Single<String> register(String phone, String smsCode, String captchaImageCode, String password, String verifyToken, String shuMeiDeviceId);

    /**
     * Yields the raw okhttp ResponseBody, which the caller must read and close.
     */
    Single<ResponseBody> getVerificationCode(String phone);

    Single<String> logout();

    Single<String> modifyLoginPwd(String phone, String pwd, String newPwd);

    Single<String> setLoginPwd(String phone, String newPwd);

    boolean isImLogin();
}
