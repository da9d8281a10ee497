/*
 * Declares the share calls that send web pages, rooms, families, family teams, text and common
 * share info to a ShareSDK Platform, each answering once as a Single of String.
 */
package com.dratavan.xchat_android_core.share;

import com.dratavan.xchat_android_core.base.IModel;
import com.dratavan.xchat_android_core.share.bean.ShareCommonInfo;
import com.dratavan.xchat_android_core.web.bean.WebJsBeanInfo;

import cn.sharesdk.framework.Platform;
import io.reactivex.Single;

public interface IShareModel extends IModel {

    Single<String> shareH5(WebJsBeanInfo.DataBean dataBean, Platform platform);

    /**
     * Same inputs as the two-argument shareH5 plus an isHttps flag; shareRoom has the same pair of
     * overloads.
     */
    Single<String> shareH5(WebJsBeanInfo.DataBean webViewInfo, Platform platform, boolean isHttps);

    Single<String> shareRoom(Platform platform, long roomUid, String url);

    Single<String> shareRoom(Platform platform, long roomUid, String url, boolean isHttps);

    Single<String> shareFamily(Platform platform, String familyId, String icon, String title);

    Single<String> shareFamilyTeam(Platform platform, String teamId, String icon, String title);

    Single<String> shareText(Platform platform, String text);

    Single<String> shareCommon(Platform platform, ShareCommonInfo shareCommonInfo, boolean supportToast);
}
