package com.dratavan.xchat_android_core.settings.bean;

import lombok.Data;

/**
 * The uids of the system accounts: system messages, the secretary and the helper.
 */
@Data
public class SysAccount {
    private String systemMessageUid;
    private String secretaryUid;
    private String helperUid;
}
