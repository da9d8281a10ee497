package com.dratavan.xchat_android_core.channel_page.bean;

import lombok.Data;

/**
 * The landing page the server has for the app's channel.
 */
@Data
public class ChannelPageInfo {
}
