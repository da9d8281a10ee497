// Stand-in for the NetEase IM UIKit: fills the UIKit's caches after login.
package com.netease.nim.uikit.impl.cache;

public class DataCacheManager {

    /** Loads the profiles cache on a background thread. */
    public static void buildDataCacheAsync() {
        new Thread(() -> NimUserInfoCache.getInstance().buildCache(), "DataCacheManager").start();
    }
}
