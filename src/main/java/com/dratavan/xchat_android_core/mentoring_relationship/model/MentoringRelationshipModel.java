/*
 * The single instance is made the first time get() is called, through the holder class, and only
 * then registers on the default EventBus, so start and stop events posted before that are not
 * seen. The two handlers share the timer and the remaining time. The server report is a separate
 * request.
 */
package com.dratavan.xchat_android_core.mentoring_relationship.model;

import android.os.CountDownTimer;

import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.mentoring_relationship.event.MentoringCountingEvent;
import com.dratavan.xchat_android_core.mentoring_relationship.event.MentoringCountingFinishEvent;
import com.dratavan.xchat_android_core.mentoring_relationship.event.MentoringStartCountingEvent;
import com.dratavan.xchat_android_core.mentoring_relationship.event.MentoringStopCountingEvent;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.Single;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Mentoring mission three: the apprentice stays in the master's room for STAY_MILLIS. The
 * countdown runs between MentoringStartCountingEvent and MentoringStopCountingEvent, posts a
 * MentoringCountingEvent each second and MentoringCountingFinishEvent at the end; a stop resets it.
 */
public class MentoringRelationshipModel extends BaseModel {
    /** How long the apprentice must stay in the master's room. */
    public static final long STAY_MILLIS = 5 * 60 * 1000L;

    private final Api api = ApiServiceFactory.createLazily(Api.class);

    /**
     * Non-null only while a countdown runs; it doubles as the guard against starting twice.
     */
    private CountDownTimer timer;
    /**
     * Remaining stay time: STAY_MILLIS (300000) before any start and after a stop, the last tick's
     * value while running, 0 after the finish.
     */
    private long millisUntilFinished = STAY_MILLIS;

    public static MentoringRelationshipModel get() {
        return Holder.INSTANCE;
    }

    private MentoringRelationshipModel() {
        EventBus.getDefault().register(this);
    }

    /**
     * The stay time left; 0 once the countdown has run out.
     */
    public long getMillisUntilFinished() {
        return millisUntilFinished;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartCounting(MentoringStartCountingEvent event) {
        // A start while running is ignored, and so is a start after the finish until a stop resets
        // the time, e.g. after the finish the value is 0 and only onStopCounting brings it back to
        // 300000.
        if (timer != null || millisUntilFinished == 0) {
            return;
        }
        // Counts from the remaining time with one-second ticks; built on the main thread, so its
        // callbacks also arrive there.
        timer = new CountDownTimer(millisUntilFinished, 1000) {
            @Override
            public void onTick(long millis) {
                millisUntilFinished = millis;
                EventBus.getDefault().post(new MentoringCountingEvent(millis));
            }

            @Override
            public void onFinish() {
                // Cleared and zeroed before the finish event is posted, so listeners reading
                // getMillisUntilFinished see 0 and no running timer.
                timer = null;
                millisUntilFinished = 0;
                EventBus.getDefault().post(new MentoringCountingFinishEvent());
            }
        }.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStopCounting(MentoringStopCountingEvent event) {
        // Cancel before dropping the reference, or the old timer would keep ticking and posting
        // events.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Reset even when no timer ran, so the next start counts the full five minutes instead of
        // resuming.
        millisUntilFinished = STAY_MILLIS;
    }

    /**
     * Reports that the apprentice (uid) has stayed the time in the master's room (roomUid).
     */
    public Single<String> reportMissionThree(long roomUid, long uid) {
        // The login ticket is read at call time and sent with the report; the result passes
        // through RxHelper's singleMainResult transformer.
        return api.reportMissionThree(roomUid, uid, AuthModel.get().getTicket())
                .compose(RxHelper.<String>singleMainResult(true));
    }

    private interface Api {
        @POST("/mentoring/mission/three/report")
        Single<ServiceResult<String>> reportMissionThree(@Query("roomUid") long roomUid,
                                                         @Query("uid") long uid,
                                                         @Query("ticket") String ticket);
    }

    private static class Holder {
        private static final MentoringRelationshipModel INSTANCE = new MentoringRelationshipModel();
    }
}
