package com.dratavan.xchat_android_core.community.bean.comment;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A page of replies, how many are left and the timestamp to ask the next page from.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ReplyResult {
    private long nextTimestamp;
    private int leftCount;
    private List<Reply> replyList;
}
