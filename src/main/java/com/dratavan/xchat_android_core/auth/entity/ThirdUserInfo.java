package com.dratavan.xchat_android_core.auth.entity;

import lombok.Data;

/**
 * The profile a third-party login hands over (name, gender "m"/"f", avatar), kept to prefill the
 * new user's info.
 */
@Data
public class ThirdUserInfo {
    private String platform;
    private String userName;
    private String userGender;
    private String userIcon;
}
