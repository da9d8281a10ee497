package com.dratavan.xchat_android_core.community.bean;

import java.util.List;

import lombok.Data;

/**
 * A page of comments and the timestamp to ask the next page from.
 */
@Data
public class CommentResult {
    private long nextTimestamp;
    private List<Comment> commentList;
}
