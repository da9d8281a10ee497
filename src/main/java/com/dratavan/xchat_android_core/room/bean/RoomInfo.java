package com.dratavan.xchat_android_core.room.bean;

import com.dratavan.xchat_android_core.union.UnionMemberVo;

import java.io.Serializable;

import lombok.Data;

/**
 * A room as the server and the chat room's extension describe it: its owner (uid), the chat room
 * (roomId), its settings and the flags the room screens read.
 */
@Data
public class RoomInfo implements Serializable {
    /** 房主 uid */
    private long uid;
    /** 聊天室 id */
    private long roomId;
    private String title;
    /** 房间类型, 5 为 cp 房 */
    private int type;
    private String roomDesc;
    private String introduction;
    public String roomPwd;
    private String roomTag;
    public int tagId;
    private String tagPict;
    private String avatar;
    private String nick;
    private int gender;
    private String backPic;
    public int onlineNum;
    public boolean isOpenGame;
    public boolean hasDragonGame;
    /** 2 为高音质 */
    private int audioQuality;
    private String limitType;
    /** RoomModeType */
    private int roomModeType;
    private boolean closeScreen;
    private boolean pureMode;
    private boolean closeBox;
    private boolean leaveMode;
    private boolean showGiftValue;
    private boolean hasAnimationEffect;
    /** 房间是否开启中 */
    private boolean valid;
    private int hideFlag;
    private int closeScreenFlag;
    private String roomTypeLable;
    private long worldId;
    private byte userSite;
    private RoomHelper roomHelper;
    private UnionMemberVo unionVo;
}
