// Stand-in for ShareSDK (cn.sharesdk): the QZone platform, which answers cancelled.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

    public static final String NAME = "QZone";

    public QZone() {
        super(NAME);
    }
}
