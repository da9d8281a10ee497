package com.dratavan.erban.radish.task.presenter;

import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.erban.radish.task.view.TaskCenterView;
import com.dratavan.xchat_android_core.radish.task.TaskModel;
import com.dratavan.xchat_android_core.radish.task.bean.TaskInfo;

import java.util.List;

import io.reactivex.Single;

/**
 * Loads the task center's tasks of a tab and receives a done task's prize; results come on the
 * main thread.
 */
public class TaskCenterPresenter extends BaseMvpPresenter<TaskCenterView> {

    private final TaskModel taskModel = new TaskModel();

    /**
     * The tasks of the given kind (1 new-user, 2 daily).
     */
    public Single<List<TaskInfo>> getTaskList(int type) {
        return taskModel.getTaskList(type);
    }

    /**
     * Receives the prize of a done task. On success the task is marked received (status 2) and
     * the view is told to show the prize.
     */
    public Single<String> receiveTaskPrize(TaskInfo taskInfo) {
        return taskModel.receiveTaskPrize(taskInfo.getId())
                .doOnSuccess(message -> {
                    taskInfo.setStatus(2);
                    if (getMvpView() != null) {
                        getMvpView().playPriceAnim(taskInfo);
                    }
                });
    }
}
