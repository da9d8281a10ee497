package com.dratavan.xchat_android_core.room.face;

import java.util.List;

import lombok.Data;

/**
 * A face shown for one member: which face, who, and the pictures it ended on.
 */
@Data
public class FaceReceiveInfo {
    private int faceId;
    private long uid;
    private String nick;
    private List<Integer> resultIndexes;
}
