package com.dratavan.xchat_android_core.room.bean;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A user on a room's contribution or charm ranking. An empty bean (emptyBean) fills a top-three
 * place nobody holds.
 */
@Data
@NoArgsConstructor
public class RoomContributeUserInfo implements Serializable {
    private long uid;
    private String nick;
    private String avatar;
    private long erbanNo;
    private boolean hasPrettyErbanNo;
    private int defUser;
    private boolean newDevice;
    private String headwear;
    private String nobleHeadWear;
    private String badge;
    private int nobleId;
    private String experUrl;
    private int ranking;
    /** 贡献值 */
    private long totalNum;
    /** 距前一名的差值 */
    private double goldAmount;
    /** 神秘人 */
    private boolean hide;
    private boolean emptyBean;

    public RoomContributeUserInfo(boolean emptyBean) {
        this.emptyBean = emptyBean;
    }
}
