package com.dratavan.erban.treasure_box_new.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.dratavan.box.model.PrizeApiClient;
import com.dratavan.erban.treasure_box_new.GoldBoxActivityNew;
import com.dratavan.hitball.event.DrawHitballEvent;
import com.dratavan.xchat_android_core.utils.net.BalanceNotEnoughExeption;
import com.dratavan.xchat_android_library.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Started service behind the gold box's auto mode: it hits its box's balls once every two seconds
 * and posts each result as a DrawHitballEvent for that box. A too-low balance broadcasts
 * GoldBoxActivityNew.BalanceNotEnoughExeptionAction, any other failure shows its message and
 * broadcasts toastAction; either way the loop stops.
 */
abstract class AutoOpenEggService extends Service {

    private Disposable timerDisposable;
    private Disposable drawDisposable;
    private boolean destroyed;

    /** The box (GoldBoxActivityNew.box1 to box3) this service opens. */
    protected abstract int boxType();

    /** Keeps the subclass's isRunning flag. */
    protected abstract void setRunning(boolean running);

    @Override
    public void onCreate() {
        super.onCreate();
        setRunning(true);
        timerDisposable = Observable.interval(0L, 2L, TimeUnit.SECONDS).subscribe(tick -> draw());
    }

    private synchronized void draw() {
        if (destroyed || (drawDisposable != null && !drawDisposable.isDisposed())) {
            return;
        }
        drawDisposable = PrizeApiClient.getInstance().drawHitball(1, boxType())
                .subscribe(result -> {
                    DrawHitballEvent event = new DrawHitballEvent(result);
                    event.boxType = boxType();
                    EventBus.getDefault().post(event);
                }, throwable -> {
                    if (throwable instanceof BalanceNotEnoughExeption) {
                        sendBroadcast(new Intent(GoldBoxActivityNew.BalanceNotEnoughExeptionAction));
                    } else {
                        ToastUtils.show(throwable.getMessage());
                        sendBroadcast(new Intent(GoldBoxActivityNew.toastAction));
                    }
                    stopSelf();
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        setRunning(false);
        synchronized (this) {
            destroyed = true;
            if (timerDisposable != null) {
                timerDisposable.dispose();
            }
            if (drawDisposable != null) {
                drawDisposable.dispose();
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
