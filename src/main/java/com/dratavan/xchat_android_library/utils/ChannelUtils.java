package com.dratavan.xchat_android_library.utils;

import com.dratavan.xchat_android_library.utils.config.BasicConfig;

public class ChannelUtils {

    /**
     * The distribution channel of the app, as {@link BasicConfig#getChannel()} reads it.
     */
    public static String getChannel() {
        return BasicConfig.INSTANCE.getChannel();
    }
}
