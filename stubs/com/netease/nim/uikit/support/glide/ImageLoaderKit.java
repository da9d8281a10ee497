// Stand-in for the NetEase IM UIKit: readies avatar loading after login (Glide itself caches the pictures).
package com.netease.nim.uikit.support.glide;

import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.impl.cache.NimUserInfoCache;

public class ImageLoaderKit {

    /** Fetches the logged-in account's profile, so its avatar's address is at hand. */
    public void buildImageCache() {
        String account = NimUIKitImpl.getAccount();
        if (account != null) {
            NimUserInfoCache.getInstance().getUserInfoFromRemote(account, null);
        }
    }
}
