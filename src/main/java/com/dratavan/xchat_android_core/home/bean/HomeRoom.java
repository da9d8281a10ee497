package com.dratavan.xchat_android_core.home.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dratavan.xchat_android_core.user.bean.MicMemberInfos;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * A room as the home lists show it: owner uid, title, cover, badges, counts and who is on the mics.
 * type 5 is a cp room; itemType is the row type where a list mixes kinds of rooms.
 */
@Data
public class HomeRoom implements MultiItemEntity, Serializable {
    private long uid;
    private long roomId;
    public String title;
    private String avatar;
    private String icon;
    private String thumbnailUrl;
    public String badge;
    public String tagPict;
    private String description;
    private String skillTag;
    private String roomPwd;
    private int type;
    private int isRecom;
    private long onlineNum;
    private long popularValue;
    private boolean hasRedPacketFlag;
    private List<MicMemberInfos> micMemberInfos;
    private int itemType;

    @Override
    public int getItemType() {
        return itemType;
    }
}
