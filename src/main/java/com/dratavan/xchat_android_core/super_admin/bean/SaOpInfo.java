package com.dratavan.xchat_android_core.super_admin.bean;

import lombok.Data;

/** What a super admin did to whom: the target and the acting admin, uids as text. */
@Data
public class SaOpInfo {
    private String targetUid;
    private String targetNick;
    private String handleUid;
    private String handleNick;
}
