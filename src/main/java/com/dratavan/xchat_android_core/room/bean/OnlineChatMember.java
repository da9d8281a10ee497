package com.dratavan.xchat_android_core.room.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dratavan.xchat_android_core.decoration.headwear.bean.HeadWearInfo;
import com.dratavan.xchat_android_core.noble.NobleInfo;
import com.evveza.im.business.chatroom.entity.ChatRoomMember;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the room's online list: a noble on the guests' seats (贵宾席, a quarter of a row) or a
 * member in the room (a whole row of the four-column grid).
 */
public class OnlineChatMember implements MultiItemEntity {
    /** 贵宾席 */
    public static final int NOBLE = 1;
    /** 在线成员 */
    public static final int ONLINE_MEMBER = 4;

    public ChatRoomMember chatRoomMember;
    public long uid;
    public String nick;
    public String avatar;
    public int gender;
    public NobleInfo nobleUsers;
    public HeadWearInfo userHeadwear;
    public boolean isOnMic;
    public boolean isAdmin;
    public boolean isRoomOwer;
    private int itemType = ONLINE_MEMBER;

    /** count empty guests' seats. */
    public static List<OnlineChatMember> newEmptyList(int count) {
        List<OnlineChatMember> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            OnlineChatMember member = new OnlineChatMember();
            member.itemType = NOBLE;
            list.add(member);
        }
        return list;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /** A guest's seat takes one of the four columns, a member the whole row. */
    public int getSpanSize() {
        return itemType == NOBLE ? 1 : 4;
    }
}
