package com.dratavan.erban.ui.login.onekey;

import android.content.Context;

import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

/**
 * The look of the one-key-login SDK's sign-in page. The SDK's stand-in never opens that page and
 * its config has nothing to set, so the page keeps the SDK's own look.
 */
public class AuthUiConfig {

    public static ShanYanUIConfig getUiConfig(Context context) {
        return new ShanYanUIConfig();
    }
}
