/*
 * Keeps the avatars of the first three entries of a room's day ranking up to date. The constructor
 * fetches the ranking at once and then every minute, and each successful reply is reduced to at
 * most three avatar strings for the listener. The timer and the fetches share one
 * CompositeDisposable. stop disposes it and nulls the model and listener, which makes any later
 * refresh return at once. refresh and stop are synchronized, so a timer tick cannot run a fetch
 * partway through stop.
 */
package com.dratavan.erban.avroom.helper;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.room.bean.RoomContributeDataInfo;
import com.dratavan.xchat_android_core.room.bean.RoomContributeUserInfo;
import com.dratavan.xchat_android_core.room.model.RoomContributeListModel;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RoomRankingHelper {

    private RankingListener listener;

    private RoomContributeListModel rankingModel;

    private CompositeDisposable disposables;

    public interface RankingListener {
        void onAvatarsLoaded(List<String> avatars);
    }

    public RoomRankingHelper(RankingListener listener) {
        this.listener = listener;
        rankingModel = new RoomContributeListModel();
        disposables = new CompositeDisposable();
        refresh();
        scheduleRefresh();
    }

    private void scheduleRefresh() {
        // Observable.interval ticks on RxJava's computation scheduler, the first tick after one
        // minute, so from then on refresh runs off the caller's thread.
        disposables.add(Observable.interval(1, TimeUnit.MINUTES)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        refresh();
                    }
                }));
    }

    private synchronized void refresh() {
        if (rankingModel == null) return;

        Disposable refreshDisposable = rankingModel.getSingleRoomRanking(1, "day").subscribe(new Consumer<ServiceResult<RoomContributeDataInfo>>() {
            @Override
            public void accept(ServiceResult<RoomContributeDataInfo> data) throws Exception {
                // A failed or empty reply is only logged, and the listener keeps whatever avatars
                // it had before.
                if (data == null || !data.isSuccess()) {
                    Logger.d("getSingleRoomRanking fail, bad request.");
                    return;
                }

                RoomContributeDataInfo dataInfo = data.getData();
                if (dataInfo == null) {
                    Logger.d("getSingleRoomRanking fail, RoomContributeDataInfo is null.");
                    return;
                }

                List<RoomContributeUserInfo> infos = dataInfo.getRankings();
                if (infos == null || infos.isEmpty()) {
                    Logger.d("getSingleRoomRanking fail, List<RoomContributeUserInfo> is empty.");
                    return;
                }

                // Takes the first min(3, n) entries in ranking order. A hidden entry with a
                // non-empty avatar is replaced by the literal "noble_hide"; any other entry passes
                // its avatar through unchanged, even when it is empty or null.
                List<String> avatars = null;
                if (infos.size() < 3) {
                    avatars = new ArrayList<>(infos.size());
                    for (RoomContributeUserInfo info : infos) {
                        avatars.add(!TextUtils.isEmpty(info.getAvatar()) && info.isHide() ? "noble_hide" : info.getAvatar());
                    }
                } else {
                    avatars = new ArrayList<>(3);
                    avatars.add(!TextUtils.isEmpty(infos.get(0).getAvatar()) && infos.get(0).isHide() ? "noble_hide" : infos.get(0).getAvatar());
                    avatars.add(!TextUtils.isEmpty(infos.get(1).getAvatar()) && infos.get(1).isHide() ? "noble_hide" : infos.get(1).getAvatar());
                    avatars.add(!TextUtils.isEmpty(infos.get(2).getAvatar()) && infos.get(2).isHide() ? "noble_hide" : infos.get(2).getAvatar());
                }
                if (listener != null) {
                    listener.onAvatarsLoaded(avatars);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.d("getSingleRoomRanking fail, " + throwable.getMessage());
            }
        });
        // Each fetch's disposable joins the shared set, so stop also cancels a request still in
        // flight.
        if (disposables != null) disposables.add(refreshDisposable);
    }

    /**
     * Clearing disposes the timer and any pending fetch. Nulling the model makes a refresh that is
     * already waiting on the lock return early.
     */
    public synchronized void stop() {
        if (disposables != null) {
            disposables.clear();
            disposables = null;
        }
        listener = null;
        rankingModel = null;
    }
}
