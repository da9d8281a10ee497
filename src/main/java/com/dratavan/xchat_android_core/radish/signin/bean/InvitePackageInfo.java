package com.dratavan.xchat_android_core.radish.signin.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * The invite package offered to a user who came through an invitation: the inviter and the awards.
 */
@Data
public class InvitePackageInfo implements Serializable {
    private BasicUserVo basicUserVo;
    private List<ActivityPackAwardItemListInfo> activityPackAwardItemList;

    /**
     * The inviter.
     */
    @Data
    public static class BasicUserVo implements Serializable {
        private long uid;
        private long erbanNo;
        private String nick;
        private String avatar;
    }
}
