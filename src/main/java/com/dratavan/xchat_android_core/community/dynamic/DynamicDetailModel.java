/*
 * Loads a dynamic's detail, pages its comments and replies, and publishes, replies to or deletes
 * comments, each as an RxJava Single over a Retrofit interface. Each public method calls one
 * endpoint and composes it with RxHelper. handleCommon is used where the caller gets the
 * ServiceResult payload, and handleIgnoreData is used where the JsonElement payload is turned into
 * a String. None of these methods composes a scheduler transformer. The only extra side effect is
 * the statistics event in reply.
 */
package com.dratavan.xchat_android_core.community.dynamic;

import com.google.gson.JsonElement;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.community.bean.CommentResult;
import com.dratavan.xchat_android_core.community.bean.WorldDynamicBean;
import com.dratavan.xchat_android_core.community.bean.comment.Reply;
import com.dratavan.xchat_android_core.community.bean.comment.ReplyResult;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class DynamicDetailModel extends BaseModel implements IDynamicDetailModel {
    /**
     * Built once per instance by ApiServiceFactory; since the class is used as a singleton, all
     * calls share this one proxy.
     */
    private final Api api = ApiServiceFactory.create(Api.class);

    public static DynamicDetailModel get() {
        return Helper.INSTANCE;
    }

    @Override
    public Single<WorldDynamicBean> getDetail(long dynamicId, long uid) {
        // The uid argument is sent as the worldId query parameter.
        return api
                .apiGetDynamicDetail(dynamicId,uid)
                .compose(RxHelper.handleCommon());
    }

    @Override
    public Single<CommentResult> getCommentList(long dynamicId, String timestamp, int pageSize) {
        // timestamp is passed through unchanged as the paging cursor string, together with the
        // requested pageSize.
        return api
                .apiGetCommentList(dynamicId, timestamp, pageSize)
                .compose(RxHelper.handleCommon());
    }

    @Override
    public Single<String> publishComment(long dynamicId, String content) {
        return api
                .apiPublishComment(dynamicId, content)
                .compose(RxHelper.handleIgnoreData());
    }

    @Override
    public Single<Reply> reply(long dynamicId, long commentId, String content) {
        // The event is logged when reply() is called, that is, before the request is subscribed,
        // and whether or not the request later succeeds.
        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_WORLD_REPLY_COMMENT,"回复评论");
        return api
                .apiCommentReply(dynamicId, commentId, content)
                .compose(RxHelper.handleCommon());
    }

    @Override
    public Single<ReplyResult> getReplyList(long dynamicId, long commentId, int pageSize, String timestamp) {
        // The interface method takes pageSize before commentId, so the arguments are reordered
        // here; swapping them would send the comment id as the page size.
        return api
                .apiGetReplyList(dynamicId, pageSize, commentId, timestamp)
                .compose(RxHelper.handleCommon());
    }

    @Override
    public Single<String> deleteComment(long commentid) {
        // Only the comment id is sent; the endpoint needs no dynamic id.
        return api
                .apiDeleteComment(commentid)
                .compose(RxHelper.handleIgnoreData());
    }

    /**
     * Every parameter, even on POST, goes as a query string. By Retrofit's URL rules,
     * "dynamic/detail" has no leading slash and so resolves against the base URL's path, while the
     * paths starting with "/" replace that path from the host root.
     */
    private interface Api {

        /**
         * 获取动态详情
         */
        @GET("dynamic/detail")
        Single<ServiceResult<WorldDynamicBean>> apiGetDynamicDetail(@Query("dynamicId") long dynamicId, @Query("worldId") long uid);

        /**
         * 获取评论列表
         */
        @GET("/dynamic/comment/list")
        Single<ServiceResult<CommentResult>> apiGetCommentList(@Query("dynamicId") long dynamicId, @Query("timestamp") String timestamp, @Query("pageSize") int pageSize);

        /**
         * 发布评论
         */
        @POST("/dynamic/comment/publish")
        Single<ServiceResult<JsonElement>> apiPublishComment(@Query("dynamicId") long dynamicId, @Query("content") String content);

        /**
         * 回复评论
         */
        @POST("/dynamic/comment/reply")
        Single<ServiceResult<Reply>> apiCommentReply(@Query("dynamicId") long dynamicId, @Query("commentId") long commentId, @Query("content") String content);

        /**
         * 获取更多回复
         */
        @GET("/dynamic/comment/reply/list")
        Single<ServiceResult<ReplyResult>> apiGetReplyList(@Query("dynamicId") long dynamicId, @Query("pageSize") int pageSize, @Query("commentId") long commentId, @Query("timestamp") String timestamp);

        /**
         * 删除评论
         */
        @POST("/dynamic/comment/delete")
        Single<ServiceResult<JsonElement>> apiDeleteComment(@Query("commentId") long commentid);
    }

    /**
     * Holder class whose static field creates the single instance the first time get() reaches it.
     */
    private static final class Helper {
        public static final DynamicDetailModel INSTANCE = new DynamicDetailModel();
    }
}
