package com.dratavan.erban.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.xchat_android_core.home.bean.BannerInfo;

/**
 * Opens a banner's target: skip type 2 enters the room whose uid is skipUri, skip type 3 opens
 * skipUri in the in-app web view. Other types and an empty skipUri do nothing.
 */
public class BannerSkipHelper {

    public static void skip(Context context, BannerInfo banner) {
        handleBannerSkip(context, banner);
    }

    public static void handleBannerSkip(Context context, BannerInfo banner) {
        if (context == null || banner == null || TextUtils.isEmpty(banner.getSkipUri())) {
            return;
        }
        String skipUri = banner.getSkipUri().trim();
        if (banner.getSkipType() == 2) {
            try {
                AVRoomActivity.start(context, Long.parseLong(skipUri));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (banner.getSkipType() == 3) {
            CommonWebViewActivity.start(context, skipUri);
        }
    }
}
