/*
 * Declares the calls behind a dynamic's detail page: loading the dynamic for a user, paging its
 * comments and a comment's replies by timestamp, posting a comment or a reply, and deleting a
 * comment; each answers with one RxJava Single value or an error.
 */
package com.dratavan.xchat_android_core.community.dynamic;

import com.dratavan.xchat_android_core.base.IModel;
import com.dratavan.xchat_android_core.community.bean.CommentResult;
import com.dratavan.xchat_android_core.community.bean.WorldDynamicBean;
import com.dratavan.xchat_android_core.community.bean.comment.Reply;
import com.dratavan.xchat_android_core.community.bean.comment.ReplyResult;

import io.reactivex.Single;

public interface IDynamicDetailModel extends IModel {

    Single<WorldDynamicBean> getDetail(long dynamicId, long uid);

    Single<CommentResult> getCommentList(long dynamicId, String timestamp, int pageSize);

    Single<String> publishComment(long dynamicId, String content);

    Single<Reply> reply(long dynamicId, long commentId, String content);

    /**
     * Unlike getCommentList, pageSize comes before timestamp here, so callers must mind the
     * argument order.
     */
    Single<ReplyResult> getReplyList(long dynamicId, long commentId, int pageSize, String timestamp);

    Single<String> deleteComment(long commentid);
}
