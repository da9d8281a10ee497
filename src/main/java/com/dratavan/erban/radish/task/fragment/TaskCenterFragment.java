/*
 * Lists one kind of task and lets the user receive a done task's prize. newInstance stores the
 * kind in the arguments, onInitArguments reads it back, and loadTasks fills the adapter on start
 * and on reload. A tap on a status-1 task calls receivePrize, which guards against repeat taps,
 * shows a progress dialog and asks TaskCenterPresenter. On success the presenter marks the same
 * TaskInfo as status 2 and calls playPriceAnim here before onSuccess runs; playPriceAnim closes
 * the dialog, redraws the rows and forwards to the callback. On failure the dialog is closed, the
 * error shown and the list reloaded.
 */
package com.dratavan.erban.radish.task.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseMvpFragment;
import com.dratavan.erban.radish.task.adpter.TaskCenterAdapter;
import com.dratavan.erban.radish.task.presenter.TaskCenterPresenter;
import com.dratavan.erban.radish.task.view.TaskCenterView;
import com.dratavan.xchat_android_core.radish.task.bean.TaskInfo;
import com.dratavan.xchat_android_core.utils.net.BeanObserver;
import com.dratavan.xchat_android_library.base.annotation.PresenterBinding;
import com.dratavan.xchat_android_library.utils.ListUtils;

import java.util.List;

/**
 * One tab of the task center: the tasks of a kind (1 new-user, 2 daily). Tapping a done task's
 * button receives its prize; the callback (the task center screen) then plays the prize animation.
 */
@PresenterBinding(TaskCenterPresenter.class)
public class TaskCenterFragment extends BaseMvpFragment<TaskCenterView, TaskCenterPresenter> implements TaskCenterView {

    /**
     * The argument key; newInstance writes it and onInitArguments reads it.
     */
    private static final String KEY_TYPE = "type";

    private int type;
    /**
     * May stay null; playPriceAnim checks before forwarding.
     */
    private TaskCenterView callback;
    private RecyclerView rvTask;
    private TaskCenterAdapter adapter;
    /** A prize being received, so a second tap does not ask again. */
    private boolean receiving;

    public static TaskCenterFragment newInstance(int type) {
        TaskCenterFragment fragment = new TaskCenterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setCallback(TaskCenterView callback) {
        this.callback = callback;
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_task_center;
    }

    @Override
    protected void onInitArguments(@Nullable Bundle arguments) {
        if (arguments != null) {
            // Without arguments, type keeps its default of 0.
            type = arguments.getInt(KEY_TYPE);
        }
    }

    @Override
    public void onFindViews() {
        rvTask = mView.findViewById(R.id.rv_task);
    }

    @Override
    public void onSetListener() {
        adapter = new TaskCenterAdapter(mContext);
        // Status 1 means done and receivable, 2 means already received, so a tap does nothing; any
        // other status shows the task's description.
        adapter.setOnItemChildClickListener((baseQuickAdapter, view, position) -> {
            TaskInfo taskInfo = adapter.getItem(position);
            if (taskInfo == null) {
                return;
            }
            if (taskInfo.getStatus() == 1) {
                receivePrize(taskInfo);
            } else if (taskInfo.getStatus() != 2) {
                // Not done yet: tell the user what the task asks for.
                toast(taskInfo.getDescription());
            }
        });
        rvTask.setLayoutManager(new LinearLayoutManager(mContext));
        rvTask.setAdapter(adapter);
    }

    @Override
    public void initiate() {
        loadTasks();
    }

    @Override
    public void onReloadData() {
        loadTasks();
    }

    private void loadTasks() {
        // bindToLifecycle drops the request if the fragment goes away first.
        getMvpPresenter().getTaskList(type)
                .compose(bindToLifecycle())
                .subscribe(new BeanObserver<List<TaskInfo>>() {
                    @Override
                    public void onSuccess(List<TaskInfo> taskInfos) {
                        // An empty or null list shows the no-data state, yet the list still goes
                        // to the adapter, so older rows are replaced.
                        if (ListUtils.isListEmpty(taskInfos)) {
                            showNoData();
                        } else {
                            hideStatus();
                        }
                        adapter.setNewData(taskInfos);
                    }

                    @Override
                    public void onErrorMsg(String error) {
                        // The old rows stay in the adapter; only the error state is shown over
                        // them.
                        showNetworkErr();
                    }
                });
    }

    private void receivePrize(TaskInfo taskInfo) {
        // A receive is already in flight, so this tap is ignored.
        if (receiving) {
            return;
        }
        receiving = true;
        getDialogManager().showProgressDialog(mContext);
        // The presenter's doOnSuccess runs before this observer's onSuccess, so playPriceAnim has
        // already closed the dialog by the time receiving is reset.
        getMvpPresenter().receiveTaskPrize(taskInfo)
                .compose(bindToLifecycle())
                .subscribe(new BeanObserver<String>() {
                    @Override
                    public void onSuccess(String message) {
                        // No dialog to close here; playPriceAnim did that on the same success.
                        receiving = false;
                    }

                    @Override
                    public void onErrorMsg(String error) {
                        // Reset before the reload so the user can try again.
                        receiving = false;
                        getDialogManager().dismissDialog();
                        toast(error);
                        // The server may know the task better (say, received elsewhere).
                        loadTasks();
                    }
                });
    }

    /**
     * The prize was received: the row shows it received and the screen plays the prize.
     */
    @Override
    public void playPriceAnim(TaskInfo taskInfo) {
        // Closes the progress dialog opened in receivePrize.
        getDialogManager().dismissDialog();
        // The presenter set status 2 on the same TaskInfo object the adapter holds, so a redraw is
        // enough to show it received.
        adapter.notifyDataSetChanged();
        if (callback != null) {
            callback.playPriceAnim(taskInfo);
        }
    }
}
