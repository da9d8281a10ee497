/*
 * Runs an automatic loop of honour-box opens for the current room. A two-second timer, ticking
 * first at once, sends one openHonourBox request per tick. Every outcome is posted as an
 * OpenHonourBoxEvent. The loop stops itself when the remaining key count reaches zero or the
 * server fails with code 10000. autoOpen and isRunning are static and shared with callers: the
 * first is read on each request, the second is true between onCreate and onDestroy.
 */
package com.dratavan.erban.treasure_box.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.dratavan.treasure_box.event.OpenHonourBoxEvent;
import com.dratavan.treasure_box.model.BoxApi;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.exception.FailReasonException;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_library.utils.ToastUtils;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class OpenHonourBoxService extends Service {

    /**
     * Read on every tick, so toggling it changes the next request, not one already sent.
     */
    public static boolean autoOpen;

    public static boolean isRunning;

    private Disposable timerDisposable;
    private Disposable openDisposable;
    private final CompositeDisposable openDisposables = new CompositeDisposable();

    /**
     * Holds the count from the latest success; a value of zero stops the service.
     */
    private int remainKeyNum;

    /**
     * Stopping from outside runs onDestroy, which disposes the timer and every stored request.
     */
    public static void stop(Context context) {
        context.stopService(new Intent(context, OpenHonourBoxService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
        //计时
        timerDisposable = Observable.interval(0L, 2L, TimeUnit.SECONDS)
                .subscribe(aLong -> {
                    openHonourBox(aLong);
                });
    }

    private void openHonourBox(Long count) {

        // The current user id, the current room's uid, a count of 1 and the auth ticket are all
        // read again on each tick. This means mCurrentRoomInfo must be non-null for as long as the
        // service runs.
        openDisposable = BoxApi.get().openHonourBox(AuthModel.get().getCurrentUid(), autoOpen,
                                      AvRoomDataManager.get().mCurrentRoomInfo.getUid(), 1, AuthModel.get().getTicket())
                .doOnError(throwable -> {
                    boolean noKey = false;
                    // Code 10000 is the only failure that ends the loop; other errors are toasted
                    // and the next tick retries.
                    if (throwable instanceof FailReasonException) {
                        FailReasonException exception = (FailReasonException) throwable;
                        noKey = exception.getCode() == 10000;
                    }
                    if (noKey) {
                        EventBus.getDefault().post(new OpenHonourBoxEvent().setSuccess(false));
                        release();
                    }
                    ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), throwable.getMessage());
                })
                .subscribe(result -> {
                    remainKeyNum = result.getRemainKeyNum();
                    EventBus.getDefault().post(new OpenHonourBoxEvent().setSuccess(true).setResult(result));
                    // Zero keys left stops the timer after the success event has gone out.
                    if (remainKeyNum == 0) {
                        release();
                    }
                }, throwable -> {
                    // Already handled in doOnError.
                });
        openDisposables.add(openDisposable);
    }


    private void release() {
        // Disposing the timer first prevents further ticks before stopSelf triggers onDestroy.
        timerDisposable.dispose();
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isRunning = false;
        // The null check guards a destroy that happens before any request has been stored.
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
        if (openDisposable != null) {
            openDisposable.dispose();
        }
        // Once disposed, the container cancels any request added afterwards by a late tick.
        openDisposables.dispose();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
