package com.dratavan.xchat_android_core.room.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * A lucky-mic draw (幸运麦): the seats taking part (micMemberInfos, positions) and the one drawn
 * (luckPosition).
 */
@Data
public class LuckMicInfo implements Serializable {
    private int luckPosition;
    private List<Integer> micMemberInfos;
}
