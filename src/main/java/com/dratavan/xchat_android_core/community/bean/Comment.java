package com.dratavan.xchat_android_core.community.bean;

import com.dratavan.xchat_android_core.community.bean.comment.Reply;
import com.dratavan.xchat_android_core.community.bean.comment.ReplyResult;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * A comment of a dynamic with the first page of its replies (replyInfo); neckedReplyInfo keeps a
 * copy of that first page so the screen can fold the replies back.
 */
@Data
public class Comment {
    private long commentId;
    private long uid;
    private String nick;
    private String avatar;
    private int gender;
    private int age;
    private String content;
    private long publishTime;
    private int commentLevel;
    private boolean landLordFlag;
    private ReplyResult replyInfo;
    private transient ReplyResult neckedReplyInfo;

    public ReplyResult getMyneckedReplyInfo() {
        return neckedReplyInfo;
    }

    public List<Reply> getReplyList() {
        if (replyInfo == null) {
            replyInfo = new ReplyResult();
        }
        if (replyInfo.getReplyList() == null) {
            replyInfo.setReplyList(new ArrayList<>());
        }
        return replyInfo.getReplyList();
    }

    public Reply getItemReply(int position) {
        List<Reply> list = getReplyList();
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    public boolean isEmptyReply() {
        return getReplyList().isEmpty();
    }

    public void addReply(Reply reply) {
        getReplyList().add(reply);
    }
}
