/*
 * Waiting screen for a game match. It starts matching for the GameInfo passed in, animates a frame
 * and listens for NIM custom notifications. A notification carrying match data marks the screen
 * matched and fills in the opponent. Two seconds later it opens AVRoomActivity with the room,
 * mode, game URL and AI uid, then finishes. A 20-second timer stops listening and closes the
 * screen with a toast if no match came, and onDestroy cancels matching and unregisters the
 * observer.
 */
package com.dratavan.erban.avroom.game;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.erban.databinding.GameSeatBinding;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.room.game.GameInfo;
import com.dratavan.xchat_android_core.room.game.GameMatchInfo;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.super_admin.model.exception.SAdminCannotGameException;
import com.dratavan.xchat_android_library.annotation.ContentLayout;

import io.reactivex.Single;

import java.util.concurrent.TimeUnit;

@ContentLayout(R.layout.activity_match)
public class MatchActivity extends BaseBindingActivity<GameSeatBinding> {

    private GameMatchItem viewModel;

    /**
     * init reads the GameInfo back as a Serializable extra under the same "gameInfo" key.
     */
    public static void start(Context context, GameInfo gameInfo) {
        Intent intent = new Intent(context, MatchActivity.class);
        intent.putExtra("gameInfo", gameInfo);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        startTime = System.currentTimeMillis();
        mBinding.ivClose.setOnClickListener(v -> onBackPressed());
        viewModel = new GameMatchItem((GameInfo) getIntent().getSerializableExtra("gameInfo"));
        mBinding.setItem(viewModel);
        // Only SAdminCannotGameException closes the screen from here.
        viewModel.startMatch().doOnError((throwable) -> {
            if (throwable instanceof SAdminCannotGameException) {
                finish();
            }
        }).subscribe();
        AnimationDrawable drawable = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_match);
        mBinding.ivPlayerFrame.setImageDrawable(drawable);
        drawable.start();
        // Only a notification that carries match data counts as a match. Then matched is set and
        // the close button hidden, which blocks back and the timeout close.
        notificationObserver = customNotification -> {
            if (customNotification != null) {
                try {
                    // The content is parsed with fastjson and re-read into GameMatchInfo with
                    // Gson. Any exception is caught and dropped, so a malformed notification
                    // leaves the screen waiting.
                    JSONObject jsonObject = JSON.parseObject(customNotification.getContent());
                    GameMatchInfo message = new Gson().fromJson(jsonObject.toJSONString(), GameMatchInfo.class);
                    LogUtil.e("系统消息" + jsonObject.toJSONString());
                    if (message == null || message.getData() == null) return;
                    mBinding.ivClose.setVisibility(View.GONE);
                    drawable.stop();
                    matched = true;
                    // Elapsed time is reported in whole seconds by integer division, e.g. 7350 ms
                    // gives 7.
                    StatisticManager.Instance().onEvent(StatisticsProtocol.Event.game_matching_getnews, "接受匹配消息" + (System.currentTimeMillis() - startTime) / 1000);
                    // the opponent is whichever player is not the current user; the game url is our own
                    String gameUrl = "";
                    // Example: player1 uid 10 with current uid 20 makes player1 the opponent and
                    // uses player2's URL. If neither check passes, the opponent is not set and the
                    // URL stays empty.
                    if (message.getData().getPlayer1().getUid() != AuthModel.get().getCurrentUid()) {
                        viewModel.opponent.set(message.getData().getPlayer1());
                        gameUrl = message.getData().getPlayer2().getGameUrl();
                    } else if (message.getData().getPlayer2().getUid() != AuthModel.get().getCurrentUid()) {
                        viewModel.opponent.set(message.getData().getPlayer2());
                        gameUrl = message.getData().getPlayer1().getGameUrl();
                    }
                    final String url = gameUrl;
                    // mIsNeedOpenMic is cleared before AVRoomActivity starts.
                    Single.timer(2, TimeUnit.SECONDS).subscribe(t -> {
                        AvRoomDataManager.get().mIsNeedOpenMic = false;
                        AVRoomActivity.start(this, message.getData().getRoomId(), viewModel.mode, url, message.getData().getAiUid());
                        finish();
                    });
                } catch (Exception e) {

                }
            }
        };
        // bindToLifecycle keeps the timeout from firing after the activity is destroyed.
        Single.timer(20, TimeUnit.SECONDS)
                .compose(bindToLifecycle())
                .subscribe(aLong -> {
                    // The observer is removed at the timeout even after a match, so any later
                    // notification is not handled here.
                    NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(notificationObserver, false);
                    if (!matched) {
                        toast("匹配超时，请尝试重新匹配");
                        finish();
                    }
                });
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(notificationObserver, true);
    }

    private long startTime;
    private Observer<CustomNotification> notificationObserver;
    private boolean matched;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matching is cancelled on every destroy, including after a successful match.
        viewModel.cancelMatch().subscribe();
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(notificationObserver, false);
    }

    @Override
    public void onBackPressed() {
        if (matched) return;
        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.gamematching_close_click, "取消匹配");
        super.onBackPressed();
    }
}
