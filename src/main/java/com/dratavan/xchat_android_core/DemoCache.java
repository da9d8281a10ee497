package com.dratavan.xchat_android_core;

import android.content.Context;
import android.content.SharedPreferences;

import com.dratavan.xchat_android_core.auth.entity.AccountInfo;
import com.dratavan.xchat_android_core.auth.entity.ThirdUserInfo;
import com.dratavan.xchat_android_core.auth.entity.TicketInfo;
import com.dratavan.xchat_android_core.settings.bean.SysAccount;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;
import com.google.gson.Gson;

/**
 * Small values the app keeps across restarts, in its SharedPreferences.
 */
public class DemoCache {
    private static final String FILE_NAME = "demo_cache";

    private static final String KEY_SEND_FLOWER_CONFIRM = "send_flower_confirm";
    private static final String KEY_GIFT_ACHIEVEMENT_CLICK_TIPS = "gift_achievement_click_tips";
    private static final String KEY_UNREAD_NUM = "unread_num";
    private static final String KEY_USERINFO_TIME = "userinfo_time";
    private static final String KEY_RECEIVE_PACKAGE = "receive_package";
    private static final String KEY_FILTRATE_TYPE = "filtrate_type";
    private static final String KEY_FIRST_MATCH_DIALOG = "first_match_dialog";
    private static final String KEY_GOLD_BILLS_SETTING = "gold_bills_setting";
    private static final String KEY_ACCOUNT_INFO = "account_info";
    private static final String KEY_TICKET_INFO = "ticket_info";
    private static final String KEY_THIRD_USER_INFO = "third_user_info";
    private static final String KEY_SYS_ACCOUNT_INFO = "sys_account_info";

    private static SharedPreferences preferences() {
        return BasicConfig.INSTANCE.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Whether the user chose to send flowers without the confirmation dialog.
     */
    public static boolean getSendFlowerConfirmInfo() {
        return preferences().getBoolean(KEY_SEND_FLOWER_CONFIRM, false);
    }

    public static void saveSendFlowerConfirmInfo(boolean confirmed) {
        preferences().edit().putBoolean(KEY_SEND_FLOWER_CONFIRM, confirmed).apply();
    }

    /**
     * Whether the user closed the tip above the gift achievements.
     */
    public static boolean getGiftAchievementClickTips() {
        return preferences().getBoolean(KEY_GIFT_ACHIEVEMENT_CLICK_TIPS, false);
    }

    public static void saveGiftAchievementClickTips(boolean clicked) {
        preferences().edit().putBoolean(KEY_GIFT_ACHIEVEMENT_CLICK_TIPS, clicked).apply();
    }

    public static int readUnReadNum() {
        return preferences().getInt(KEY_UNREAD_NUM, 0);
    }

    public static void saveUnReadNum(int num) {
        preferences().edit().putInt(KEY_UNREAD_NUM, num).apply();
    }

    /**
     * When the user's info was last loaded (milliseconds; 0 when never).
     */
    public static long getUserinfoTime() {
        return preferences().getLong(KEY_USERINFO_TIME, 0);
    }

    public static void saveUserinfoTime(long time) {
        preferences().edit().putLong(KEY_USERINFO_TIME, time).apply();
    }

    /**
     * Whether the new user's gift package was received.
     */
    public static boolean readReceivePackage() {
        return preferences().getBoolean(KEY_RECEIVE_PACKAGE, false);
    }

    public static void saveReceivePackage(boolean received) {
        preferences().edit().putBoolean(KEY_RECEIVE_PACKAGE, received).apply();
    }

    /**
     * The gender filter of the home list: 1 boys, 2 girls, 3 no filter.
     */
    public static void saveFilTrateType(int type) {
        preferences().edit().putInt(KEY_FILTRATE_TYPE, type).apply();
    }

    /** The saved gender filter, 3 (no filter) until one is saved. */
    public static int readFilTrateType() {
        return preferences().getInt(KEY_FILTRATE_TYPE, 3);
    }

    /**
     * True until {@link #saveFirstMatchDialog()} records that the first-match dialog was shown.
     */
    public static boolean readFirstMatchDialog() {
        return preferences().getBoolean(KEY_FIRST_MATCH_DIALOG, true);
    }

    public static void saveFirstMatchDialog() {
        preferences().edit().putBoolean(KEY_FIRST_MATCH_DIALOG, false).apply();
    }

    /**
     * Whether the user chose not to confirm again before the gold bills.
     */
    public static boolean getGoldBillsSetting() {
        return preferences().getBoolean(KEY_GOLD_BILLS_SETTING, false);
    }

    public static void saveGoldBillsSetting(boolean notNeedToSure) {
        preferences().edit().putBoolean(KEY_GOLD_BILLS_SETTING, notNeedToSure).apply();
    }

    /**
     * The logged-in account (uid, access token, IM tokens); null when none was saved.
     */
    public static AccountInfo readCurrentAccountInfo() {
        return readJson(KEY_ACCOUNT_INFO, AccountInfo.class);
    }

    public static void saveCurrentAccountInfo(AccountInfo accountInfo) {
        saveJson(KEY_ACCOUNT_INFO, accountInfo);
    }

    /**
     * The tickets issued for the account; null when none were saved.
     */
    public static TicketInfo readTicketInfo() {
        return readJson(KEY_TICKET_INFO, TicketInfo.class);
    }

    public static void saveTicketInfo(TicketInfo ticketInfo) {
        saveJson(KEY_TICKET_INFO, ticketInfo);
    }

    public static void saveThirdUserInfo(ThirdUserInfo thirdUserInfo) {
        saveJson(KEY_THIRD_USER_INFO, thirdUserInfo);
    }

    /**
     * The uids of the system accounts (system messages, secretary, helper); null when not known.
     */
    public static SysAccount readSysAccountInfo() {
        return readJson(KEY_SYS_ACCOUNT_INFO, SysAccount.class);
    }

    private static <T> T readJson(String key, Class<T> type) {
        String json = preferences().getString(key, null);
        return json == null ? null : new Gson().fromJson(json, type);
    }

    private static void saveJson(String key, Object value) {
        preferences().edit().putString(key, new Gson().toJson(value)).apply();
    }
}
