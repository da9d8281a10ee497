package com.dratavan.xchat_android_core.redPacket.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * A room activity banner: its picture (png or svga), where it shows (entrancePosition 2: by the gift
 * button) and what a tap opens (skipType and skipUrl; a web page in a dialog or full screen).
 */
@Data
public class ActionDialogInfo implements Serializable {
    private String actId;
    private String actName;
    private String alertWinPic;
    private String imageType;
    private int entrancePosition;
    private String showType;
    private String skipType;
    private String skipUrl;
    private boolean dialogWeb;
    private boolean fullScreenTransparentWebView;
}
