// Stand-in for the NetEase IM UIKit: the app's Glide module; glide's compiler generates GlideApp from it.
package com.netease.nim.uikit.support.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public final class NimGlideModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
