package com.dratavan.xchat_android_core.miniworld.bean;

import lombok.Data;

/**
 * The current user as a member of a world: the order in which they joined.
 */
@Data
public class MiniWorldDetailInfoWithCurrentMember {
    private int memberNo;
}
