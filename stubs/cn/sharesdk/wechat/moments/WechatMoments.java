// Stand-in for ShareSDK (cn.sharesdk): the WechatMoments platform, which answers cancelled.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    public WechatMoments() {
        super(NAME);
    }
}
