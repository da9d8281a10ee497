package com.dratavan.erban.radish.task.view;

import com.dratavan.xchat_android_core.radish.task.bean.TaskInfo;
import com.dratavan.xchat_android_library.base.IMvpBaseView;

/**
 * The task center's view: told when a task's prize has been received, to show the prize.
 */
public interface TaskCenterView extends IMvpBaseView {

    void playPriceAnim(TaskInfo taskInfo);
}
