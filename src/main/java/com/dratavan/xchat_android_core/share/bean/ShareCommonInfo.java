package com.dratavan.xchat_android_core.share.bean;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * A web page to share: title, text, picture and link.
 */
@Data
@Accessors(chain = true)
public class ShareCommonInfo {
    private String title;
    private String content;
    private String imageUrl;
    private String siteUrl;
}
