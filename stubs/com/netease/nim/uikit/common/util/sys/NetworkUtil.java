// Stand-in for the NetEase IM UIKit: whether a network connection is up.
package com.netease.nim.uikit.common.util.sys;

import android.content.Context;

import com.dratavan.xchat_android_library.net.core.util.NetworkChecker;

public class NetworkUtil {

    public static boolean isNetAvailable(Context context) {
        return NetworkChecker.isConnected(context);
    }
}
