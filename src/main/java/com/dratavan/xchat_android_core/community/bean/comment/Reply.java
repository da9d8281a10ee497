package com.dratavan.xchat_android_core.community.bean.comment;

import java.io.Serializable;

import lombok.Data;

/**
 * A reply under a comment (parentId), possibly to another reply's writer (toNick).
 */
@Data
public class Reply implements Serializable {
    private long replyId;
    private long parentId;
    private long uid;
    private String nick;
    private String avatar;
    private int gender;
    private String toNick;
    private String content;
    private long publishTime;
    private boolean landLordFlag;
    /** The comment's reply count on the server after this reply. */
    private int replyCount;
}
