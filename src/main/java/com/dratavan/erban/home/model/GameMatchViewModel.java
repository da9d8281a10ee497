package com.dratavan.erban.home.model;

import android.databinding.ObservableField;
import android.databinding.ObservableInt;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.dratavan.erban.base.BaseViewModel;
import com.dratavan.xchat_android_core.DemoCache;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.home.model.HomeModel;
import com.dratavan.xchat_android_core.room.game.GameMatchInfo;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * State of the find-a-player screen: the current user (user), the matched player (player), the
 * match status (1 not matching, 2 matching, 3 matched) and the gender filter (1 boys, 2 girls,
 * 3 no filter, kept in DemoCache). Matching puts the user in the server's match queue
 * (HomeModel's isomerism queue) and waits for the match notification (first 36); that queue takes
 * no gender, so the filter is only kept for the filter dialog.
 */
public class GameMatchViewModel extends BaseViewModel {

    public final ObservableInt status = new ObservableInt(1);
    /** The same status, under the name the match screen reads it by. */
    public final ObservableInt state = status;
    public final ObservableField<UserInfo> user = new ObservableField<>();
    public final ObservableField<GameMatchInfo.DataBean.PlayerBean> player = new ObservableField<>();

    private int filtrateType = DemoCache.readFilTrateType();
    private OnMatchSuccessListener onMatchSuccess;
    private Disposable queueDisposable;

    private final Observer<CustomNotification> matchObserver = notification -> {
        if (notification == null || status.get() != 2) {
            return;
        }
        GameMatchInfo matchInfo;
        try {
            matchInfo = new Gson().fromJson(JSON.parseObject(notification.getContent()).toJSONString(),
                    GameMatchInfo.class);
        } catch (Exception e) {
            // notifications that are not a match are ignored
            return;
        }
        if (matchInfo == null || matchInfo.getFirst() != 36 || matchInfo.getData() == null) {
            return;
        }
        GameMatchInfo.DataBean.PlayerBean matched = otherPlayer(matchInfo.getData());
        if (matched == null) {
            return;
        }
        observeMatch(false);
        player.set(matched);
        status.set(3);
        if (onMatchSuccess != null) {
            onMatchSuccess.onMatchSuccess(matched);
        }
    };

    public GameMatchViewModel() {
        user.set(UserModel.get().getCacheLoginUserInfo());
    }

    public int getFiltrateType() {
        return filtrateType;
    }

    public void setFiltrateType(int filtrateType) {
        this.filtrateType = filtrateType;
    }

    public void setOnMatchSuccess(OnMatchSuccessListener onMatchSuccess) {
        this.onMatchSuccess = onMatchSuccess;
    }

    /**
     * Starts matching when not matching and stops it while matching; once matched it does nothing.
     * The status changes at once; a failure to join the queue sets it back to 1 and goes to
     * errorHandler.
     */
    public void switchMatch(Consumer<Throwable> errorHandler) {
        if (status.get() == 1) {
            status.set(2);
            observeMatch(true);
            queueDisposable = HomeModel.get().addIsomerism().subscribe(s -> {
            }, throwable -> {
                observeMatch(false);
                status.set(1);
                errorHandler.accept(throwable);
            });
        } else if (status.get() == 2) {
            stopMatch();
        }
    }

    /**
     * Leaves the queue if still matching and stops listening; call it when the screen goes.
     */
    public void release() {
        if (status.get() == 2) {
            stopMatch();
        } else {
            observeMatch(false);
        }
        onMatchSuccess = null;
    }

    private void stopMatch() {
        observeMatch(false);
        status.set(1);
        if (queueDisposable != null) {
            queueDisposable.dispose();
        }
        HomeModel.get().removeIsomerism().subscribe(s -> {
        }, throwable -> {
        });
    }

    private void observeMatch(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(matchObserver, register);
    }

    /**
     * The player of the two who is not the current user, null when neither is another user.
     */
    private static GameMatchInfo.DataBean.PlayerBean otherPlayer(GameMatchInfo.DataBean data) {
        long uid = AuthModel.get().getCurrentUid();
        if (data.getPlayer1() != null && data.getPlayer1().getUid() != uid) {
            return data.getPlayer1();
        }
        if (data.getPlayer2() != null && data.getPlayer2().getUid() != uid) {
            return data.getPlayer2();
        }
        return null;
    }

    /**
     * Told the matched player once a match arrives.
     */
    public interface OnMatchSuccessListener {
        void onMatchSuccess(GameMatchInfo.DataBean.PlayerBean player);
    }
}
