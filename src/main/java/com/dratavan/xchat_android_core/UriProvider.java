/*
 * Builds absolute web-page and API URLs by appending fixed relative paths to one of two mutable
 * static base URLs, JAVA_WEB_URL or IM_SERVER_URL. initUri picks one of three caller-supplied
 * bases from the current Env type and writes it into both fields, so afterwards both hold the same
 * value unless other code reassigns these public fields. Every getter reads its base at call time.
 * A URL fetched before initUri runs is therefore built on the default base and is not refreshed
 * later. Every path here starts with a slash, so a base without a trailing slash yields exactly
 * one separator.
 */
package com.dratavan.xchat_android_core;

import android.text.TextUtils;

public class UriProvider {
    /**
     * Three fixed server roots that are kept apart from the two base fields below; initUri and
     * initUrl never write them.
     */
    public static  String SERVER_RELEASE = "https://www.voiceapp.example/";
    public static  String SERVER_STAGING = "http://staging.voiceapp.example/";
    public static  String SERVER_DEBUG = "http://beta.voiceapp.example/";
    /**
     * Default base used by most getters until initUri replaces it; it has no trailing slash
     * because each appended path supplies its own leading slash.
     */
    public static  String JAVA_WEB_URL = "https://api.chatroom.example";
    public static  String IM_SERVER_URL = "https://api.chatroom.example";//聊天室服务器

    /**
     * Call this before any getter. The Env check runs in the order Debug, Staging, Release, and
     * the first match decides which argument becomes the shared base.
     */
    public static void initUri(String debugUrl, String stagingUrl, String releaseUrl) {
        Env.EnvType env = Env.getCurrentEnv();
        if (env == Env.EnvType.Debug) {
            initUrl(debugUrl);
        } else if (env == Env.EnvType.Staging) {
            initUrl(stagingUrl);
        } else if (env == Env.EnvType.Release) {
            initUrl(releaseUrl);
        } else {
            // Any other environment value falls back to the debug URL, so an unrecognised
            // environment never leaves the defaults in place.
            initUrl(debugUrl);
        }
    }

    /**
     * Writes the same string to both bases. The choice between JAVA_WEB_URL and IM_SERVER_URL in a
     * getter therefore only matters if some other code later sets them apart.
     */
    private static void initUrl(String serviceUrl) {
        JAVA_WEB_URL = serviceUrl;
        IM_SERVER_URL = serviceUrl;
    }


    public static String getGroupResourceBaseUri() {
        return JAVA_WEB_URL.concat("/app/service/resource/list");
    }

    public static String getLotteryActivityPage() {
        return IM_SERVER_URL.concat("/activity/double12/index.html");
    }

    public static String getNobleOrderPage() {
        return IM_SERVER_URL.concat("/modules/noble/order.html");
    }

    public static String getRoomBg() {
        return IM_SERVER_URL.concat("/modules/noble/roomBgList.html");
    }

    public static String getNobleIntroducePage() {
        return IM_SERVER_URL.concat("/modules/noble/intro.html");
    }


    /**
     * 爵位说明
     */
    public static String getNobleIntro() {
        // The path segment here is "nobles", which differs from the "noble" pages served by the
        // getters above.
        return IM_SERVER_URL.concat("/modules/nobles/intro.html");
    }

    /**
     * 用户等级序列说明
     */
    public static String getUserLevelUrl() {
        // The query string is part of the appended literal, so the result is base plus
        // "/modules/level/my-level.html?type=user". The charm variant differs only in that
        // parameter.
        return JAVA_WEB_URL.concat("/modules/level/my-level.html?type=user");
    }

    /**
     * 魅力等级序列说明
     */
    public static String getUserCharmLevelUrl() {
        return JAVA_WEB_URL.concat("/modules/level/my-level.html?type=charm");
    }

    public static String getErbanTopMessageUrl() {
        return JAVA_WEB_URL.concat("/modules/headNews/index.html");
    }

    public static String getRelatedToMeHeadLineUrl() {
        return JAVA_WEB_URL.concat("/modules/headNews/index.html?atMe=1");
    }

    public static String getCreateFamilyUrl() {
        return JAVA_WEB_URL.concat("/modules/family/create.html");
    }

    public static String getFamilyInstructionUrl() {
        return JAVA_WEB_URL.concat("/modules/family/handbook.html");
    }

    public static String getFamilyCurrencyHelpUrl() {
        return JAVA_WEB_URL.concat("/modules/family/faq.html");
    }

    public static String getReportPageUrl() {
        return JAVA_WEB_URL.concat("/modules/report/index.html");
    }

    public static String getReportWallUrl() {
        return JAVA_WEB_URL.concat("/modules/inform/inform-list.html");
    }

    public static String getPublicChatHallHelpUrl() {
        return JAVA_WEB_URL.concat("/modules/inform/help.html");
    }

    public static String getUserProtocolUrl() {
        return JAVA_WEB_URL.concat("/modules/guide/protocol.html");
    }

    public static String getUserReportUrl() {
        return JAVA_WEB_URL.concat("/modules/inform/index.html");
    }

    public static String getMiniWorldRuleUrl() {
        return JAVA_WEB_URL.concat("/modules/world-rule/index.html");
    }

    public static String getTutuRealNamePage() {
        return JAVA_WEB_URL.concat("/modules/identity/new.html");
    }

    public static String getTutuAprove() {
        return JAVA_WEB_URL.concat("/activity/tutu101-2/index.html");
    }

    /**
     * 导师关系说明
     */
    public static String getMentoringRelationshipGuide() {
        return JAVA_WEB_URL.concat("/modules/strategy/strategy.html");
    }

    /**
     * 导师排行榜
     */
    public static String getMentorRankingList() {
        return JAVA_WEB_URL.concat("/modules/strategy/teacher-list.html");
    }

    //社区公约
    public static String getCommnunityNorms() {
        return JAVA_WEB_URL.concat("/modules/rule/community-norms.html");
    }

    public static String getSilverUrl() {
        return JAVA_WEB_URL.concat("/modules/rule/acquire-bank.html");
    }

    public static String getNoble() {
        return JAVA_WEB_URL.concat("/modules/nobles/noblesList.html");
    }

    public static String getNobleList() {
        return JAVA_WEB_URL.concat("/modules/nobles/homepageList.html");
    }

    /**
     * 邀请好友
     */
    public static String InviteFriends() {
        return JAVA_WEB_URL.concat("/modules/invited/invited-firend.html");
    }

    /**
     * 社区公约
     */
    public static String CommunityNorms() {
        return JAVA_WEB_URL.concat("/modules/guide/community-norms.html");
    }

    /**
     * 提取规则
     */
    public static String extractRules() {
        return JAVA_WEB_URL.concat("/modules/rule/extract-rule.html");
    }

    /**
     * 隐私协议
     */
    public static String getPrivacyAgreement() {
        return JAVA_WEB_URL.concat("/modules/rule/privacy-wap.html");
    }

    /**
     * 用户协议
     */
    public static String getUserAgreement() {
        return JAVA_WEB_URL.concat("/modules/guide/protocol.html");
    }

    /**
     * 每日任务页面
     */
    public static String getTaskPage() {
        return JAVA_WEB_URL.concat("/modules/day-sign-in/day-sign-in.html");
    }

    /**
     * 打气球
     */
    public static String getHitBalloon() {
        return JAVA_WEB_URL.concat("/activity/hit-balloon/index.html");
    }


    /**
     * @param link 相对路径
     * @return url
     */
    public static String getLinkUrl(String link) {
        // TextUtils.isEmpty treats null and "" alike, and both return the bare base. Otherwise the
        // link is appended unchanged, so "/a.html" becomes base plus "/a.html". A link without a
        // leading slash gets no separator.
        return TextUtils.isEmpty(link) ? JAVA_WEB_URL : JAVA_WEB_URL.concat(link);
    }

    //我的公会
    public static final String unionUrl = "/modules/union/union.html";
    //公会历史
    public static final String unionHistoryUrl = "/modules/union/unionHistory.html";

    /**
     * Prefixes the relative unionUrl constant with the current base. The other union constants are
     * relative paths that getLinkUrl can turn into absolute URLs in the same way.
     */
    public static String myUnionUrl(){
        return JAVA_WEB_URL.concat(unionUrl);
    }

    public static final String unionDataUrl = "/unionData/build/index.html";

    /**
     * 公会协议
     */
    public static String unionSigninProtocol(){
        return JAVA_WEB_URL.concat("/modules/rule/unionSigninProtocol.html");
    }

    /**
     * 联系我们
     */
    public static String getContactUsUrl() {
        return JAVA_WEB_URL.concat("/modules/contact/contact.html");
    }

    /**
     * 帮助中心
     */
    public static String getHelpUrl() {
        return JAVA_WEB_URL.concat("/modules/help/help.html");
    }

    /**
     * 房间数据汇总
     */
    public static String roomData() {
        return JAVA_WEB_URL.concat("/modules/room/roomData.html");
    }

    public static String getCarnivalPath() {
        return JAVA_WEB_URL.concat("/modules/room/roomData.html");
    }

    /***
     * 打开星辰砸蛋
     */
    public static String getDrawHitball(){
        return JAVA_WEB_URL.concat("/activity/starshine/index.html");
    }

    //星辰宝箱排行榜
    public static String getHitballRank(){
        return JAVA_WEB_URL.concat("/modules/box-rank/index.html");
    }
}
