package com.dratavan.xchat_android_core.radish.task;

import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.radish.task.bean.CheckNewUserTaskInfo;
import com.dratavan.xchat_android_core.radish.task.bean.TaskInfo;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;

import java.util.List;

import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Task center calls: the tasks of a kind, receiving a done task's prize, and the new-user check.
 * Results come on the main thread.
 */
public class TaskModel extends BaseModel {

    private static final Api api = ApiServiceFactory.createLazily(Api.class);

    public Single<CheckNewUserTaskInfo> checkNewUserTask() {
        return api.checkNewUserTask(AuthModel.get().getCurrentUid(), AuthModel.get().getTicket())
                .compose(RxHelper.<CheckNewUserTaskInfo>handleCommon());
    }

    /**
     * The tasks of the given kind (the task center's tabs: 1 and 2).
     */
    public Single<List<TaskInfo>> getTaskList(int type) {
        return api.getTaskList(AuthModel.get().getCurrentUid(), AuthModel.get().getTicket(), type)
                .compose(RxHelper.<List<TaskInfo>>handleCommon());
    }

    /**
     * Receives the prize of a done task; success gives the server's message.
     */
    public Single<String> receiveTaskPrize(long taskId) {
        return api.receiveTaskPrize(AuthModel.get().getCurrentUid(), AuthModel.get().getTicket(), taskId)
                .compose(RxHelper.<String>singleMainResult(true));
    }

    private interface Api {
        @GET("/task/newUser/check")
        Single<ServiceResult<CheckNewUserTaskInfo>> checkNewUserTask(@Query("uid") long uid, @Query("ticket") String ticket);

        @GET("/task/list")
        Single<ServiceResult<List<TaskInfo>>> getTaskList(@Query("uid") long uid, @Query("ticket") String ticket,
                                                          @Query("type") int type);

        @POST("/task/prize/receive")
        Single<ServiceResult<String>> receiveTaskPrize(@Query("uid") long uid, @Query("ticket") String ticket,
                                                       @Query("taskId") long taskId);
    }
}
