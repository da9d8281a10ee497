// Stand-in for the app's server: the account paths (logins, tickets, phone codes, registering, passwords, the phone binding, feedback).
package com.dratavan.server;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.dratavan.xchat_android_core.auth.entity.AccountInfo;
import com.dratavan.xchat_android_core.auth.entity.TicketInfo;
import com.dratavan.xchat_android_library.utils.encrypt.EncryptUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * An account logs in with its phone and password (sent DES-encrypted, kept plain) or with a code
 * sent to its phone; the login answers its access token, which gets tickets. A call acts for the
 * account its uid, ticket or access token names; a call that names none acts for the account that
 * last got a ticket (the app's current login). Third-party and one-key logins are refused. An
 * account that gets a ticket a week or more after its last one came back (a "lost" user).
 */
final class AccountRoutes {
    private static final long RECALL_ABSENCE = 7L * 24 * 3600 * 1000;
    static final int CODE_WRONG_PASSWORD = 3001;
    static final int CODE_WRONG_CODE = 3002;

    private final Store store;
    private final Random random = new Random();
    /** The code of the last picture code shown for each phone. */
    private final Map<String, String> captchaCodes = new HashMap<>();

    private AccountRoutes(Store store) {
        this.store = store;
    }

    static void register(AppServer server) {
        AccountRoutes routes = new AccountRoutes(server.store);
        server.get("/oauth/token", routes::passwordLogin);
        server.post("/acc/smsCode/login", routes::codeLogin);
        server.post("/acc/oneKey/login", call -> {
            throw new Refusal(AppServer.CODE_BAD_REQUEST, "暂不支持一键登录");
        });
        server.post("/acc/third/login", call -> {
            throw new Refusal(AppServer.CODE_BAD_REQUEST, "暂不支持第三方登录");
        });
        server.post("/acc/third/isExistsQqAccount", call -> {
            throw new Refusal(AppServer.CODE_NOT_FOUND, "QQ账号不存在");
        });
        server.get("/oauth/ticket", routes::ticket);
        server.post("/acc/logout", routes::logout);
        server.post("/acc/verification/code", call -> routes.sendCode(call.param("phone")));
        server.post("/sms/login/code", call -> {
            routes.sendCode(call.param("phone"));
            return "验证码已发送";
        });
        server.post("/sms/login/verify", call -> {
            routes.checkCode(call.param("phone"), call.param("code"));
            return null;
        });
        server.post("/withDraw/phoneCode", call -> {
            JsonObject params = new JsonParser().parse(EncryptUtil.decrypt(call.param("params"))).getAsJsonObject();
            return routes.sendCode(params.get("phone").getAsString());
        });
        server.post("/acc/register", routes::register);
        server.post("/acc/captcha/image", routes::captcha);
        server.post("/acc/pwd/reset", call -> {
            routes.checkCode(call.param("phone"), call.param("smsCode"));
            routes.account(call.param("phone")).password = EncryptUtil.decrypt(call.param("newPwd"));
            return null;
        });
        server.post("/acc/pwd/modify", call -> {
            Store.Account account = routes.store.accounts.get(routes.store.caller(call));
            if (account.password == null || !account.password.equals(call.param("pwd"))) {
                throw new Refusal(CODE_WRONG_PASSWORD, "原密码错误");
            }
            account.password = call.param("newPwd");
            return null;
        });
        server.post("/acc/pwd/set", call -> {
            long uid = routes.store.caller(call);
            routes.store.accounts.get(uid).password = call.param("newPwd");
            routes.store.user(uid).setBindPasswd(true);
            return null;
        });
        server.get("/user/isBindPhone", call -> {
            String phone = routes.store.user(call.uid()).getPhone();
            if (phone == null || !routes.store.user(call.uid()).isBindPhone()) {
                throw new Refusal(AppServer.CODE_NOT_FOUND, "未绑定手机");
            }
            return phone;
        });
        server.post("/withDraw/phone", routes::bindPhone);
        server.post("/feedback", call -> {
            String content = call.param("feedbackDesc");
            if (content == null || content.trim().isEmpty()) {
                throw new Refusal(AppServer.CODE_BAD_REQUEST, "反馈内容不能为空");
            }
            routes.store.feedbacks.put(routes.store.newId(), new String[]{String.valueOf(routes.store.caller(call)), content.trim()});
            return null;
        });
    }

    private Store.Account account(String phone) throws Refusal {
        Store.Account account = phone == null ? null : store.accountByPhone(phone);
        if (account == null) {
            throw new Refusal(AppServer.CODE_NOT_FOUND, "该手机号未注册");
        }
        return account;
    }

    private static AccountInfo accountInfo(Store.Account account) {
        AccountInfo info = new AccountInfo();
        info.setUid(account.uid);
        info.setAccess_token(account.accessToken);
        info.setNetEaseToken(account.netEaseToken);
        info.setWjhdToken(account.wjhdToken);
        return info;
    }

    private Object passwordLogin(Call call) throws Refusal {
        Store.Account account = store.accountByPhone(call.param("phone", call.param("username", "")));
        String password;
        try {
            password = EncryptUtil.decrypt(call.param("password", ""));
        } catch (IllegalArgumentException e) {
            password = null;
        }
        if (account == null || account.password == null || !account.password.equals(password)) {
            throw new Refusal(CODE_WRONG_PASSWORD, "账号或密码错误");
        }
        return accountInfo(account);
    }

    /** Logs the phone in with the code sent to it; a phone not registered yet is registered. */
    private Object codeLogin(Call call) throws Refusal {
        String phone = call.param("phone");
        checkCode(phone, call.param("smsCode"));
        Store.Account account = store.accountByPhone(phone);
        return accountInfo(account != null ? account : store.addAccount(phone, null));
    }

    private Object ticket(Call call) throws Refusal {
        String token = call.param("access_token");
        for (Store.Account account : store.accounts.values()) {
            if (token != null && token.equals(account.accessToken)) {
                account.ticket = "ticket-" + account.uid + "-" + store.newId();
                long now = System.currentTimeMillis();
                account.cameBack |= account.lastLogin > 0 && now - account.lastLogin >= RECALL_ABSENCE;
                account.lastLogin = now;
                store.lastLoginUid = account.uid;
                TicketInfo.Ticket ticket = new TicketInfo.Ticket();
                ticket.setTicket(account.ticket);
                TicketInfo info = new TicketInfo();
                info.setTickets(Collections.singletonList(ticket));
                return info;
            }
        }
        throw new Refusal(AppServer.CODE_UNAUTHORIZED, "登录已失效，请重新登录");
    }

    private Object logout(Call call) {
        for (Store.Account account : store.accounts.values()) {
            if (account.accessToken.equals(call.param("access_token"))) {
                account.ticket = null;
                if (store.lastLoginUid == account.uid) {
                    store.lastLoginUid = 0;
                }
            }
        }
        return null;
    }

    /** Sends the phone a new code (kept in store.phoneCodes, where the operator reads it). */
    private Object sendCode(String phone) throws Refusal {
        if (phone == null || phone.trim().isEmpty()) {
            throw new Refusal(AppServer.CODE_BAD_REQUEST, "请输入手机号");
        }
        store.phoneCodes.put(phone, digits(5));
        return null;
    }

    private void checkCode(String phone, String code) throws Refusal {
        store.checkPhoneCode(phone, code, CODE_WRONG_CODE);
        store.phoneCodes.remove(phone);
    }

    private String digits(int count) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < count; i++) {
            code.append(random.nextInt(10));
        }
        return code.toString();
    }

    private Object register(Call call) throws Refusal {
        String phone = call.param("phone");
        String verifyCode = call.param("verifyCode");
        if (verifyCode != null && !verifyCode.isEmpty() && !verifyCode.equalsIgnoreCase(captchaCodes.remove(phone))) {
            throw new Refusal(CODE_WRONG_CODE, "图片验证码错误");
        }
        checkCode(phone, call.param("smsCode"));
        Store.Account account = store.addAccount(phone, EncryptUtil.decrypt(call.param("password")));
        store.user(account.uid).setBindPasswd(true);
        return null;
    }

    /** A picture of a new code for the phone, as PNG. */
    private Object captcha(Call call) {
        String code = digits(4);
        captchaCodes.put(call.param("phone"), code);
        Bitmap bitmap = Bitmap.createBitmap(120, 48, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(32);
        canvas.drawText(code, 16, 36, paint);
        return AppServer.picture(bitmap);
    }

    private Object bindPhone(Call call) throws Refusal {
        String phone = call.param("phone");
        checkCode(phone, call.param("code"));
        Store.Account owner = store.accountByPhone(phone);
        long uid = store.caller(call);
        if (owner != null && owner.uid != uid) {
            throw new Refusal(AppServer.CODE_BAD_REQUEST, "该手机号已绑定其他账号");
        }
        store.accounts.get(uid).phone = phone;
        store.user(uid).setPhone(phone);
        store.user(uid).setBindPhone(true);
        return null;
    }
}
