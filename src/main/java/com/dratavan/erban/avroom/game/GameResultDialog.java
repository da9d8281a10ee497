/*
 * Shows the end-of-game result screen and drives what the player does next. bindResultView picks
 * the outcome image by comparing the result with the current uid. The click handler routes each
 * button to a rematch handshake, an opponent or game change, praise, sharing or exit, and first
 * logs a statistic tagged by chat context. While the dialog is attached, a custom-notification
 * observer updates the rematch label. On the start signal it instead fetches the game URL,
 * dismisses and hands the URL to the listener. The rematch label's text doubles as the handshake
 * state that onClick reads back.
 */
package com.dratavan.erban.avroom.game;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import cn.sharesdk.framework.Platform;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.dratavan.erban.R;
import com.dratavan.erban.databinding.GameResultBinding;
import com.dratavan.erban.friend.view.SelectFriendActivity;
import com.dratavan.erban.treasure_box.widget.keydialog.BaseBindingDialog;
import com.dratavan.erban.ui.widget.ShareDialog;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.im.game.ImGameMode;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.praise.PraiseModel;
import com.dratavan.xchat_android_core.room.game.ChangeGameEvent;
import com.dratavan.xchat_android_core.room.game.ChangeUserEvent;
import com.dratavan.xchat_android_core.room.game.GameModel;
import com.dratavan.xchat_android_core.room.game.GameResultInfo;
import com.dratavan.xchat_android_core.share.ShareModel;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_library.annotation.ContentLayout;
import com.dratavan.xchat_android_library.rxbus.RxBus;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;

import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

@ContentLayout(layout = R.layout.dialog_game_result)
public class GameResultDialog extends BaseBindingDialog<GameResultBinding>
        implements View.OnClickListener, ShareDialog.ShareDialogListener {

    /**
     * Bound to the layout; its opponent must already be loaded before bindResultView runs, because
     * loadPraiseState and several click paths read opponent.get().getUid() directly.
     */
    private GameResultViewModel viewModel;
    private GameResultInfo.ResultBean result;
    private OnGameUrlListener listener;
    /**
     * Kept in a field so the exact instance registered in onAttachedToWindow is the one
     * unregistered in onDetachedFromWindow.
     */
    private Observer<CustomNotification> notificationObserver;
    /**
     * When true it takes priority over room state in every statistic choice, and bindResultView
     * skips hiding the fifth button, so it only has that effect if set before binding.
     */
    private boolean publicChat;

    public void setPublicChat(boolean publicChat) {
        this.publicChat = publicChat;
    }

    public void setListener(OnGameUrlListener listener) {
        this.listener = listener;
    }

    public GameResultDialog(Context context, GameResultInfo.ResultBean result, GameResultViewModel viewModel) {
        super(context);
        this.result = result;
        this.viewModel = viewModel;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Parses each notification's content as JSON and switches on gameType: 1 marks the
        // opponent ready, 3 starts the next round and 4 marks the opponent gone. A missing key
        // reads as 0 through fastjson's getIntValue, so notifications without gameType change
        // nothing, and content that fails to parse is dropped by the empty catch.
        notificationObserver = notification -> {
            if (notification != null) {
                String content = notification.getContent();
                try {
                    JSONObject object = JSON.parseObject(content);
                    int type = object.getIntValue("gameType");
                    if (type == 1) {
                        // This exact text is what onClick compares against to decide that a tap
                        // now confirms the rematch instead of requesting one; changing either
                        // literal breaks that match.
                        binding.clickTextOne.setText("对方已准备，马上再战");
                        binding.clickTextOne.setBackgroundResource(R.drawable.shape_24d7a7);
                    } else if (type == 3) {
                        // Same fetch as the confirming tap in onClick, built from this dialog's
                        // room, game and channel ids with 0 as the last argument.
                        GameModel.get().getGameUrl(result.getRoomId(), result.getGameId(), result.getChannelId(),
                                0).subscribe(url -> {
                            dismiss();
                            if (listener != null) listener.onGameUrl(url.getUrl());
                        });
                    } else if (type == 4) {
                        binding.clickTextOne.setText("对方已离开");
                        binding.clickTextOne.setBackgroundResource(R.drawable.shape_gray_round);
                    }
                } catch (Exception ignored) {
                }
            }
        };
        // Registering with true here and false on detach must stay paired so the observer stops
        // touching this binding once the dialog leaves the window.
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(notificationObserver, true);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(notificationObserver, false);
    }

    @Override
    protected void bindResultView() {
        // Not cancelable, so the dialog closes only through a button action or the start signal.
        setCancelable(false);
        binding.setViewModel(viewModel);
        viewModel.loadPraiseState();
        binding.setClickListener(this);
        // Outside public chat, the fifth button is hidden when there is no current room or when
        // the room is a CP room.
        if (!publicChat) {
            if (AvRoomDataManager.get().mCurrentRoomInfo == null) {
                binding.clickTextFive.setVisibility(View.GONE);
            } else if (AvRoomDataManager.get().isCpRoom()) {
                binding.clickTextFive.setVisibility(View.GONE);
            }
        }
        // Order of checks: a draw first; then the first winner being the current user, shown as
        // victory with confetti; then the first failer being the current user, shown as defeat;
        // otherwise the victory image without confetti. onSharePlatformClick repeats this order to
        // choose the share image.
        if ("draw".equals(result.getResultType())) {
            binding.gameResultImage.setImageResource(R.drawable.room_cp_game_draw);
        } else if (result.getWinners().get(0).getUid() == AuthModel.get().getCurrentUid()) {
            // 胜利
            binding.gameResultImage.setImageResource(R.drawable.room_cp_game_victory);
            binding.konfettiView.build()
                    .addColors(new int[]{Color.parseColor("#fe3864"), Color.parseColor("#64ffa6"),
                            Color.parseColor("#ffdb00"), Color.parseColor("#73eaff"), Color.parseColor("#d350ff")})
                    .setDirection(0, 359)
                    .setSpeed(1f, 5f)
                    .setFadeOutEnabled(true)
                    .setTimeToLive(2000L)
                    .addShapes(Shape.RECT)
                    .addSizes(new Size(12, 5f), new Size(16, 6f))
                    .setPosition(-50f, UIUtil.getScreenWidth(context) + 50f, -50f, -50f)
                    .burst(60);
        } else if (result.getFailers().get(0).getUid() == AuthModel.get().getCurrentUid()) {
            // 失败
            binding.gameResultImage.setImageResource(R.drawable.room_cp_game_defeated);
        } else {
            binding.gameResultImage.setImageResource(R.drawable.room_cp_game_victory);
        }
    }

    @Override
    public void onClick(View v) {
        // Most branches log a statistic chosen in the order public chat, no current room, non-CP
        // room, CP room, then act; the branches that finish the host cast context to Activity, so
        // the dialog must be created with an Activity.
        switch (v.getId()) {
            case R.id.iv_share:
                ShareDialog dialog = new ShareDialog(getContext());
                if (AvRoomDataManager.get().mCurrentRoomInfo == null) {
                    // With no current room the share dialog is switched to type 4; inside a room
                    // it is shown as constructed.
                    dialog.setType(4);
                }
                dialog.setShareDialogListener(this);
                dialog.show();
                break;
            case R.id.tv_attention:
                // isPraised flips only when the praise call emits, so the bound button updates
                // after the server answers.
                PraiseModel.get().praise(viewModel.opponent.get().getUid(), true).subscribe(s -> {
                    viewModel.isPraised.set(true);
                });
                break;
            case R.id.tv_again:
                // First tap on the initial text sends 1 and switches to a waiting label, which
                // matches neither branch, so further taps do nothing. Once the observer shows the
                // ready text, a tap sends 3 and fetches the game URL.
                if (binding.clickTextOne.getText().toString().equals("再来一局")) {
                    if (publicChat) {
                        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.public_chat_game_again, "点击再来一局");
                    } else if (AvRoomDataManager.get().mCurrentRoomInfo == null) {
                        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.private_chat_game_again, "点击再来一局");
                    } else if (!AvRoomDataManager.get().isCpRoom()) {
                        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.mp_room_game_again, "点击再来一局");
                    } else {
                        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.cp_room_game__again, "点击再来一局");
                    }
                    ImGameMode.get().sendNotify(viewModel.opponent.get().getUid() + "", 1);
                    binding.clickTextOne.setText("等待对方接受");
                    binding.clickTextOne.setBackgroundResource(R.drawable.shape_gray_round);
                } else if (binding.clickTextOne.getText().toString().equals("对方已准备，马上再战")) {
                    // 3 is the value the observer above treats as the start signal; this side then
                    // fetches its own URL and dismisses before calling the listener.
                    ImGameMode.get().sendNotify(viewModel.opponent.get().getUid() + "", 3);
                    GameModel.get().getGameUrl(
                            result.getRoomId(), result.getGameId(), result.getChannelId(), 0)
                            .subscribe(url -> {
                                dismiss();
                                if (listener != null) listener.onGameUrl(url.getUrl());
                            });
                }
                break;
            case R.id.tv_change_user:
                // There is no private-chat event here; with no current room only the isCpRoom
                // check can still log one.
                if (publicChat) {
                    StatisticManager.Instance().onEvent(StatisticsProtocol.Event.public_chat_game_newmatch, "点击换个对手");
                } else if (AvRoomDataManager.get().mCurrentRoomInfo != null && !AvRoomDataManager.get().isCpRoom()) {
                    StatisticManager.Instance().onEvent(StatisticsProtocol.Event.mp_room_game_newmatch, "点击换个对手");
                } else if (AvRoomDataManager.get().isCpRoom()) {
                    StatisticManager.Instance().onEvent(StatisticsProtocol.Event.cp_room_game_newgame, "点击换个对手");
                }
                // The host Activity is finished only after the game info for this gameId arrives,
                // so ChangeUserEvent always carries it.
                GameModel.get().getGameInfoById(result.getGameId()).subscribe(gameInfo -> {
                    RxBus.get().post(new ChangeUserEvent(gameInfo));
                    ((Activity) context).finish();
                });
                break;
            case R.id.tv_change_game:
                if (publicChat) {
                    StatisticManager.Instance().onEvent(StatisticsProtocol.Event.public_chat_game_newgame, "点击换个游戏");
                } else if (AvRoomDataManager.get().mCurrentRoomInfo == null) {
                    StatisticManager.Instance().onEvent(StatisticsProtocol.Event.private_chat_game_newgame, "点击换个游戏");
                } else if (!AvRoomDataManager.get().isCpRoom()) {
                    StatisticManager.Instance().onEvent(StatisticsProtocol.Event.mp_room_game_newgame, "点击换个游戏");
                } else {
                    StatisticManager.Instance().onEvent(StatisticsProtocol.Event.cp_room_game_newgame, "点击换个游戏");
                }
                // Here the event is posted and the host finished at once, with no network call.
                RxBus.get().post(new ChangeGameEvent());
                ((Activity) context).finish();
                break;
            case R.id.tv_back:
                if (publicChat) {
                    StatisticManager.Instance().onEvent(StatisticsProtocol.Event.public_chat_game_return, "点击返回");
                } else if (AvRoomDataManager.get().mCurrentRoomInfo == null) {
                    StatisticManager.Instance().onEvent(StatisticsProtocol.Event.private_chat_game_return, "点击返回");
                } else if (!AvRoomDataManager.get().isCpRoom()) {
                    StatisticManager.Instance().onEvent(StatisticsProtocol.Event.mp_room_game_return, "点击返回");
                } else {
                    StatisticManager.Instance().onEvent(StatisticsProtocol.Event.cp_room_game_return, "点击返回");
                }
                ((Activity) context).finish();
                break;
            default:
        }
    }

    @Override
    public void onInAppSharingItemClick() {
        if (publicChat) {
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.public_chat_game_share, "点击分享app内");
        } else if (AvRoomDataManager.get().mCurrentRoomInfo == null) {
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.private_chat_game_share, "点击分享app内");
        } else if (!AvRoomDataManager.get().isCpRoom()) {
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.mp_room_game_share, "点击分享app内");
        } else {
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.cp_room_game_share, "点击分享app内");
        }
        // Opens the friend picker from the host Activity.
        SelectFriendActivity.startForSharingRoom((Activity) context);
    }

    @Override
    public void onSharePlatformClick(Platform platform) {
        // Share image type follows the outcome: 3 for a draw, 1 when the first winner is the
        // current user, 2 when the first failer is, and 1 otherwise.
        int type;
        if (result.getResultType().equals("draw")) {
            type = 3;
        } else {
            if (result.getWinners().get(0).getUid() == AuthModel.get().getCurrentUid()) {
                type = 1;
            } else if (result.getFailers().get(0).getUid() == AuthModel.get().getCurrentUid()) {
                type = 2;
            } else {
                type = 1;
            }
        }
        if (publicChat) {
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.public_chat_game_share, "点击分享" + platform.getName());
        } else if (AvRoomDataManager.get().mCurrentRoomInfo == null) {
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.private_chat_game_share, "点击分享" + platform.getName());
        } else if (!AvRoomDataManager.get().isCpRoom()) {
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.mp_room_game_share, "点击分享" + platform.getName());
        } else {
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.cp_room_game_share, "点击分享" + platform.getName());
        }
        // The image is shared to the chosen platform only when getShareImg emits.
        ImGameMode.get().getShareImg(type)
                .subscribe(imageSource -> ShareModel.get().shareImage(platform, imageSource));
    }

    /**
     * Implemented by the host to open the next round; called after the dialog has dismissed
     * itself, from either the observer or the confirming tap.
     */
    interface OnGameUrlListener {
        void onGameUrl(String url);
    }
}
