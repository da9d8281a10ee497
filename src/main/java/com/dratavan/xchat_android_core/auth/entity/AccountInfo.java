package com.dratavan.xchat_android_core.auth.entity;

import lombok.Data;

/**
 * The account a login answers with: the uid, the access token of the app's server and the tokens of
 * the two IM services (NetEase and the chat-room IM).
 */
@Data
public class AccountInfo {
    private long uid;
    private String access_token;
    private String netEaseToken;
    private String wjhdToken;
}
