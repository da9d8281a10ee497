/*
 * Publishes a post by uploading its pictures one at a time and then sending a PublishBody that
 * carries the uploaded media. publish2 builds the body and copies the paths into a working list;
 * uploadNext compresses large files unless originals were requested, uploads the head of that
 * list, appends the result to the body and removes the path, then repeats until the list is empty.
 * waitForUploads polls the same list every 500 ms and emits once it is empty, which lets the
 * publish request run. An upload failure stops the polling and reaches the view as a publish
 * failure.
 */
package com.dratavan.erban.community.publish.presenter;

import android.text.TextUtils;

import com.netease.nim.uikit.common.util.log.LogUtil;
import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.erban.community.publish.view.IPublishView;
import com.dratavan.xchat_android_core.community.PublishModel;
import com.dratavan.xchat_android_core.community.bean.DynamicMedia;
import com.dratavan.xchat_android_core.community.bean.MiniWorldChooseInfo;
import com.dratavan.xchat_android_core.community.bean.PublishBody;
import com.dratavan.xchat_android_core.file.FileModel;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.utils.DirectoryHelper;
import com.dratavan.xchat_android_core.utils.net.DontWarnObserver;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.base.PresenterEvent;
import com.dratavan.xchat_android_library.utils.ListUtils;
import com.dratavan.xchat_android_library.utils.compress.ImageCompressor;
import com.dratavan.xchat_android_library.utils.file.FileDeleter;

import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PublishPresenter extends BaseMvpPresenter<IPublishView> {

    /**
     * Rebuilt by each publish2 call; uploads append their media to it before it is sent.
     */
    private PublishBody publishBody;
    /**
     * Polling subscription from waitForUploads, disposed once the list empties or an upload fails.
     */
    private Disposable uploadTimer;

    /**
     * Set by publish2 and read by uploadNext; true skips compression.
     */
    private boolean original;

    /**
     * 小世界相关
     */
    private MiniWorldChooseInfo worldChooseInfo = new MiniWorldChooseInfo();

    /**
     * 发送动态
     *
     * @param pics
     * @param content
     * @param original 是否是原图
     * @param city
     * @param area
     */
    public void publish2(List<String> pics, long worldId, String content, boolean original,
                         String city, String area) {
        publishBody = new PublishBody();
        // Copied so uploads can remove finished paths without changing the caller's list.
        List<String> list = new ArrayList<>(pics);
        // Type 0 with no pictures, otherwise 2; an empty list starts no uploads and publishes on
        // the first 500 ms tick.
        int type = ListUtils.isListEmpty(list) ? 0 : 2;
        publishBody.setType(type);
        publishBody.setContent(content);
        publishBody.setArea(area);
        publishBody.setCity(city);

        // Zero or negative leaves the world unset on the body.
        if (worldId > 0) {
            publishBody.setWorldId(worldId);
        }

        this.original = original;
        // The publish request runs only after every upload is done; its result or error arrives in
        // handleResult.
        waitForUploads(list)
                .flatMap(s -> PublishModel.get().publish(publishBody))
                .subscribe(new DontWarnObserver<String>() {
                    @Override
                    public void acceptThrowable(String s, Throwable throwable) {
                        handleResult(s, throwable);
                    }

                    public void handleResult(String t, Throwable throwable) {
                        // A failure goes to notifyFailure; a success passes the server's string to
                        // the view if still attached.
                        super.acceptThrowable(t, throwable);
                        if (throwable != null) {
                            notifyFailure(throwable);
                        } else {
                            if (getMvpView() != null) {
                                getMvpView().onPublishSuccess(t);
                            }
                        }
                    }
                });
    }

    private Single<String> waitForUploads(final List<String> list) {
        // Uploads start at once; the returned Single only watches for the list to drain.
        uploadNext(list);
        //每500毫秒检查一次，列表中的图片全部上传后才继续
        return Single.create((SingleOnSubscribe<String>) e -> uploadTimer = Observable.interval(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(tick -> list != null && list.size() == 0)
                .subscribe(tick -> {
                    // The timer disposes itself after emitting, so the Single succeeds once.
                    e.onSuccess("");
                    if (uploadTimer != null) {
                        uploadTimer.dispose();
                    }
                }));
    }

    private void uploadNext(final List<String> list) {
        // An empty list ends the chain; the poller then sees size 0 on its next tick.
        if (list == null || list.size() == 0) {
            return;
        }
        // Always the head entry, removed only after its upload succeeds, so files go up in order.
        String next = list.get(0);
        Single.create((SingleOnSubscribe<String>) e -> {
            long fileSize = FileDeleter.getFileSize(next);
            LogUtil.print("文件大小:" + fileSize);
            String path = null;
            // Unless originals were asked for, a file over 2 MiB is compressed into the dynamic
            // directory under a timestamped name; a 1 MiB file is sent as is.
            if (!original && fileSize > 2 * 1024 * 1024) {
                //2M = 2097152
                path = ImageCompressor.compress(next, DirectoryHelper.get().getDynamicDir(), "dynamic_" + System.currentTimeMillis() + ".jpg", 1000, 500 * 1024);
                LogUtil.print("压缩后:" + path);
            }
            // A skipped or empty compression result falls back to the original path; only an empty
            // original path is an error.
            if (!TextUtils.isEmpty(path)) {
                e.onSuccess(path);
            } else if (!TextUtils.isEmpty(next)) {
                e.onSuccess(next);
            } else {
                e.onError(new Throwable("有文件不存在，请重新选图"));
            }
        })
                .compose(RxHelper.handleSchedulers())
                .flatMap((filePath) -> {
                    return FileModel.get().uploadFileReturnImageInfo(filePath, 9);
                })
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .subscribe(new DontWarnObserver<DynamicMedia>() {

                    @Override
                    public void acceptThrowable(DynamicMedia t, Throwable throwable) {
                        handleUpload(t, throwable);
                    }

                    public void handleUpload(DynamicMedia t, Throwable throwable) {
                        super.acceptThrowable(t, throwable);
                        if (throwable != null) {
                            // Stopping the timer means the waiting Single never emits, so no
                            // publish request is sent.
                            if (uploadTimer != null) {
                                uploadTimer.dispose();
                            }
                            notifyFailure(throwable);
                        } else {
                            LogUtil.print("上传成功:", t);
                            // Media joins the body in list order because each upload starts after
                            // the previous one succeeds.
                            publishBody.addDynamicMedia(t);
                            list.remove(0);
                            uploadNext(list);
                        }
                    }
                });
    }

    private void notifyFailure(Throwable throwable) {
        if (getMvpView() != null) {
            getMvpView().onPublishFailed(throwable);
        }
    }

    public void setWorldInfo(MiniWorldChooseInfo info) {
        // Null is accepted; the getters then report world 0 and not in a world.
        worldChooseInfo = info;
    }

    public long getWorldId() {
        return worldChooseInfo != null ? worldChooseInfo.getWorldId() : 0;
    }

    public boolean isInWorld() {
        return worldChooseInfo != null && worldChooseInfo.isInWorld();
    }

    public void reportPublishSuccess() {
        // A positive world id is added to the event label; otherwise the no-world label is sent.
        if (worldChooseInfo != null && worldChooseInfo.getWorldId() > 0) {
            long worldId = worldChooseInfo.getWorldId();
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_WORLD_PUBLISH_SUCCEED,
                    "动态-成功发布-区分小世界-" + worldId);
        } else {
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_WORLD_PUBLISH_SUCCEED,
                    "动态-成功发布-无小世界");
        }
    }
}
