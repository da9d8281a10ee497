package com.dratavan.erban.utils;

import android.content.Context;
import android.os.Build;

import com.dratavan.xchat_android_library.utils.AppUtils;
import com.dratavan.xchat_android_library.utils.ChannelUtils;
import com.dratavan.xchat_android_library.utils.VersionUtils;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The client's query parameters that requests carry besides their own: the same client facts the
 * web pages get from WebJsInterface.getDeviceInfo (platform, app, version, channel).
 */
public class QueryParamUtils {

    public static Map<String, String> getQueryParam() {
        Context context = BasicConfig.INSTANCE.getAppContext();
        Map<String, String> params = new HashMap<>();
        params.put("os", "android");
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("app", "tutu");
        params.put("appVersion", AppUtils.getVersionName(context));
        params.put("appVersionCode", String.valueOf(VersionUtils.getVersionCode(context)));
        params.put("channel", ChannelUtils.getChannel());
        return params;
    }
}
