package com.dratavan.xchat_android_core.super_admin.bean;

import lombok.Data;

/** The extra data sent with a kick or blacklisting: the acting role (1 super admin) and uid. */
@Data
public class KickOutExtBean {
    private int role;
    private String handleUid;
}
