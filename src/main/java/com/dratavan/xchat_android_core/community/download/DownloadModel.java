/*
 * Downloads a file into a given directory through one okdownload serial queue and reports the
 * result as an RxJava Single. Each subscription to download builds a task, stores a listener for
 * that call as the task's tag, and enqueues it. The queue's shared listener hands each task-end
 * event back to that tag, which then completes the Single. Tasks run one after another in the
 * order they were enqueued. The model is a singleton created by the holder class on first use of
 * get().
 */
package com.dratavan.xchat_android_core.community.download;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.liulishuo.okdownload.DownloadSerialQueue;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;
import com.dratavan.xchat_android_core.base.BaseModel;

import io.reactivex.Single;

import java.io.File;

public class DownloadModel extends BaseModel implements IDownloadModel {
    /**
     * One queue shared by every download, so tasks run serially and all end events pass through
     * the listener set in the constructor.
     */
    private DownloadSerialQueue mQueue;
    /**
     * Holds the task built by the most recent download subscription; each new subscription
     * overwrites it.
     */
    private DownloadTask task;

    private DownloadModel() {
        mQueue = new DownloadSerialQueue();
        // The queue listener forwards each task's end to the listener stored on that task.
        mQueue.setListener(new DownloadListener1() {
            public void taskStart(@NonNull DownloadTask task, @NonNull Listener1Assist.Listener1Model model) {
            }

            public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {
            }

            public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
            }

            public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {
            }

            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception e, @NonNull Listener1Assist.Listener1Model model) {
                // A task whose tag is not a DownloadListener1 has its end event dropped here.
                if (task.getTag() instanceof DownloadListener1) {
                    ((DownloadListener1) task.getTag()).taskEnd(task, cause, e, model);
                }
            }
        });
    }

    public static DownloadModel get() {
        // The nested holder class creates the instance the first time get() is called.
        return Helper.INSTANCE;
    }

    @Override
    public Single<String> download(String url, final String fileDirPath, final String fileName) {
        // Nothing is built or enqueued until the Single is subscribed, and each subscription
        // enqueues a new task.
        return Single.create(emitter -> {
            // Progress callbacks come at most every 100 ms, and callbacks are posted to the UI
            // thread. setPassIfAlreadyCompleted(false) means a file that was already downloaded is
            // fetched again instead of being skipped.
            task = new DownloadTask.Builder(url, fileDirPath, fileName).setMinIntervalMillisCallbackProcess(100).setPassIfAlreadyCompleted(false).setAutoCallbackToUIThread(true).build();
            // The listener is stored on this task, and the queue's listener forwards only this
            // task's end events to it.
            final DownloadListener1 listener = new DownloadListener1() {
                public void taskStart(@NonNull DownloadTask task, @NonNull Listener1Assist.Listener1Model model) {

                }

                public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {

                }

                public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {

                }

                public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {

                }

                public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception e, @NonNull Listener1Assist.Listener1Model model) {
                    // Any end cause other than COMPLETED becomes an error. The message uses the
                    // exception's text if there is one, otherwise the cause name.
                    if (cause != EndCause.COMPLETED) {
                        emitter.onError(new Throwable("下载失败:" + (e != null ? e.getMessage() : cause)));
                    } else {
                        // Before success is reported, the code checks that the file exists at
                        // fileDirPath/fileName. Success emits an empty string, not the file path.
                        File file = new File(fileDirPath, fileName);
                        if(file.exists()){
                            emitter.onSuccess("");
                        }else{
                            emitter.onError(new Throwable("下载失败,文件不存在"));
                        }
                    }
                }
            };
            // The tag must be set before enqueue; otherwise the queue listener could not find it
            // when the task ends.
            task.setTag(listener);
            mQueue.enqueue(task);
        });
    }

    private static final class Helper {
        public static final DownloadModel INSTANCE = new DownloadModel();
    }
}
