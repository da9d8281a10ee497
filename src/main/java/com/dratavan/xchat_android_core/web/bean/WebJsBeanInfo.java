package com.dratavan.xchat_android_core.web.bean;

import lombok.Data;

/**
 * What a web page hands the app through its JavaScript bridge: an action type and its data (a
 * title button, a page to share, a page to open).
 */
@Data
public class WebJsBeanInfo {
    private int type;
    private DataBean data;

    @Data
    public static class DataBean {
        private String title;
        private String desc;
        private String imgUrl;
        private String showUrl;
        private String link;
        private int routerType;
        private String routerVal;
    }
}
