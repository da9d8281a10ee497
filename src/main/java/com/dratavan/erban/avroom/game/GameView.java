/*
 * Shows one game panel at a time inside playContainer, switching panels as game events arrive on
 * RxBus. Each create* method inflates a layout, binds GameInfo or result data and wires its
 * buttons to GameModel calls. Most of those calls update the room's game status on the server and,
 * once that succeeds, send the follow-up message or selection. showView swaps the panel in and
 * records it as currentView. The bus subscriptions and the prepared-panel timer are disposed when
 * the view leaves the window.
 */
package com.dratavan.erban.avroom.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.avroom.presenter.HomePartyPresenter;
import com.dratavan.erban.avroom.widget.GalleryLayoutManager;
import com.dratavan.erban.avroom.widget.GalleryScaleEffect;
import com.dratavan.erban.databinding.GameInviteBinding;
import com.dratavan.erban.databinding.GameItemBinding2;
import com.dratavan.erban.databinding.GamePrepareBinding;
import com.dratavan.erban.databinding.GameResultBinding2;
import com.dratavan.erban.databinding.GameSelectBinding;
import com.dratavan.erban.databinding.PairUserBinding;
import com.dratavan.erban.databinding.UserWatchBinding;
import com.dratavan.erban.friend.view.SelectFriendActivity;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.bean.RoomQueueInfo;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.praise.PraiseModel;
import com.dratavan.xchat_android_core.room.game.ChangeGameEvent;
import com.dratavan.xchat_android_core.room.game.GameEvent;
import com.dratavan.xchat_android_core.room.game.GameInfo;
import com.dratavan.xchat_android_core.room.game.GameModel;
import com.dratavan.xchat_android_core.room.game.GameResultInfo;
import com.dratavan.xchat_android_core.room.game.GameUrlInfo;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.super_admin.util.SuperAdminUtil;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_library.rxbus.RxBus;
import com.dratavan.xchat_android_library.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Single;

import java.util.concurrent.TimeUnit;

public class GameView extends FrameLayout {

    /**
     * The single host for panels; showView clears it before adding, so only one panel is on screen
     * at a time.
     */
    private FrameLayout playContainer;
    private GameSelectBinding selectBinding;
    private GameInviteBinding inviteBinding;
    /**
     * Last panel given to showView; onGameEvent also assigns each builder's return value to it.
     */
    private View currentView;
    private TextView closeText;
    private Context context;
    /**
     * The first two are created in initView and preparedDisposable in createPreparedView; all
     * three are disposed in onDetachedFromWindow.
     */
    private Disposable gameEventDisposable, changeGameDisposable, preparedDisposable;

    /**
     * The context is kept because createSelectView casts it to Activity to open the friend picker,
     * so this view must be inflated with an Activity context.
     */
    public GameView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_game_view, this);
        playContainer =  findViewById(R.id.play_container);
        closeText = findViewById(R.id.tv_close);
        // Events are observed on the main thread because every handler inflates views and changes
        // the container.
        gameEventDisposable = RxBus.get().toObservable(GameEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe((event)->{
            onGameEvent(event);
        });
        changeGameDisposable = RxBus.get().toObservable(ChangeGameEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe((event)->{
            // Any ChangeGameEvent returns to the game list; the event's payload is not read.
            currentView = createSelectView();
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposing here stops bus events and the prepared-panel timer from rebuilding panels or
        // opening a game after the view is detached.
        if (gameEventDisposable != null) gameEventDisposable.dispose();
        if (changeGameDisposable != null) changeGameDisposable.dispose();
        if (preparedDisposable != null) preparedDisposable.dispose();
    }

    public void setCloseClick(OnClickListener onClickListener) {
        closeText.setOnClickListener(onClickListener);
    }

    /**
     * Event types map to panels: 2 game list, 1 invitation from another user, 5 prepared, 7 own
     * pending invitation, 6 result. Any other type leaves the current panel unchanged.
     */
    private void onGameEvent(GameEvent event) {
        switch (event.getType()) {
            case 2:
                currentView = createSelectView();
                break;
            case 1:
                currentView = createInviteOtherView(event.getGameInfo());
                break;
            case 6:
                // When isOwnerOnMic is true the result panel has change-game and play-again
                // buttons; otherwise the audience panel with follow buttons is shown.
                if (AvRoomDataManager.get().isOwnerOnMic()) {
                    currentView = createResultView(event.getResultInfo());
                } else {
                    currentView = createAudienceResultView(event.getResultInfo());
                }
                break;
            case 5:
                currentView = createPreparedView(event.getGameInfo());
                break;
            case 7:
                currentView = createInviteSelfView(event.getGameInfo());
                break;
            default:
                break;
        }
    }

    /**
     * Every builder resets this to false; only createInviteSelfView sets it to true.
     */
    private boolean isSelfInvite;

    /**
     * Used for non-owner users once the prepared timer fires: stores the game in GameModel, shows
     * the avatars seated at mic positions -1 and 0, and Watch fetches a watch URL and opens
     * PlayGameActivity with mode 0.
     */
    private View createPlayingView(GameInfo gameInfo) {
        View view = inflate(getContext(), R.layout.layout_game_playing, null);
        isSelfInvite = false;
        if (gameInfo == null || currentView == view) return view;
        GameModel.get().setGameInfo(gameInfo);
        UserWatchBinding binding = DataBindingUtil.bind(view);
        binding.tvGameName.setText(gameInfo.getGameName());
        // An avatar is loaded only when the queue slot and its member both exist, so an empty seat
        // keeps the layout's default image.
        RoomQueueInfo ownerQueueInfo = AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(-1);
        if (ownerQueueInfo != null && ownerQueueInfo.mChatRoomMember != null)
            ImageLoader.loadAvatar(getContext(), ownerQueueInfo.mChatRoomMember.getAvatar(), binding.ivOwnerAvatar);
        RoomQueueInfo inviteQueueInfo = AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(0);
        if (inviteQueueInfo != null && inviteQueueInfo.mChatRoomMember != null)
            ImageLoader.loadAvatar(getContext(), inviteQueueInfo.mChatRoomMember.getAvatar(), binding.ivInviteAvatar);
        binding.btnWatch.setOnClickListener(v -> {
            GameModel.get().getWatchGameUrl(AvRoomDataManager.get().getRoomId(), gameInfo.getGameId(), gameInfo.getGameChannel()).subscribe(info -> {
                PlayGameActivity.start(getContext(), info.getUrl(), 0);
            });
        });
        showView(view);
        return null;
    }

    /**
     * On "not_draw" the current user's avatar is shown, with the win badge only when the first
     * winner's uid matches the current uid. This needs at least one winner. On "draw" the not-draw
     * layout is hidden and users 0 and 1 fill the two avatars, so at least two users are needed.
     * Example: a draw with users [A, B] puts A in ivDrawAvatar1 and B in ivDrawAvatar2.
     */
    private View createResultView(GameResultInfo.ResultBean resultBean) {
        View view = inflate(getContext(), R.layout.layout_game_result, null);
        isSelfInvite = false;
        if (resultBean == null || currentView == view) return view;
        GameResultBinding2 binding = DataBindingUtil.bind(view);
        GameModel.get().getGameInfoById(resultBean.getGameId()).subscribe(info -> binding.tvGameName.setText("- " + info.getGameName() + " -"));
        if ("not_draw".equals(resultBean.getResultType())) {
            ImageLoader.loadAvatar(getContext(), UserModel.get().getCacheLoginUserInfo().getAvatar(), binding.ivMyAvatar);
            loadAvatar(AuthModel.get().getCurrentUid(), binding.ivMyAvatar);
            if (resultBean.getWinners().get(0).getUid() == AuthModel.get().getCurrentUid()) {
                binding.ivWin.setVisibility(View.VISIBLE);
            }
        } else if ("draw".equals(resultBean.getResultType())) {
            binding.notDrawLayout.setVisibility(View.GONE);
            loadAvatar(resultBean.getUsers().get(0).getUid(), binding.ivDrawAvatar1);
            loadAvatar(resultBean.getUsers().get(1).getUid(), binding.ivDrawAvatar2);
        }
        // Both buttons get listeners only after the game lookup returns, so taps before then do
        // nothing. Change game sets status 2 and calls sendCancelPrepare after the server
        // confirms. Play again sets status 3, then calls selectGameEnd. It also re-adds the game
        // to the pool when cannAddPool allows, without waiting for the status update.
        GameModel.get().getGameInfoById(resultBean.getGameId()).subscribe(info -> {
            binding.btnChangeGame.setOnClickListener(v -> {
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.roomcp_gameover_changegame_click, "换个游戏");
                GameModel.get().updateGameStatus(AvRoomDataManager.get().getRoomUid(), 2, info.getGameId(), info.getGameName()).subscribe(d -> {
                    GameModel.get().sendCancelPrepare();
                });
            });
            binding.btnPlayAgain.setOnClickListener(v -> {
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.roomcp_gameover_anotherround_click, "再来一局");
                GameModel.get().updateGameStatus(AvRoomDataManager.get().getRoomUid(), 3, info.getGameId(), info.getGameName()).subscribe(d -> {
                    GameModel.get().selectGameEnd(info);
                });
                if (GameModel.get().cannAddPool())
                    GameModel.get().addPool(info.getGameId()).subscribe();
            });
        });
        showView(view);

        return view;
    }

    @SuppressLint("CheckResult")
    private View createAudienceResultView(GameResultInfo.ResultBean resultBean) {
        View view = inflate(getContext(), R.layout.layout_game_result_audience, null);
        isSelfInvite = false;
        if (resultBean == null || currentView == view) return view;
        PairUserBinding binding = DataBindingUtil.bind(view);
        // The logged-in user's avatar fills player 1 first and is replaced when player 1's own
        // info arrives.
        ImageLoader.loadAvatar(getContext(), UserModel.get().getCacheLoginUserInfo().getAvatar(), binding.ivPlayer1Avatar);
        GameModel.get().getGameInfoById(resultBean.getGameId()).subscribe(info -> {
            binding.tvGameName.setText("- " + info.getGameName() + " -");
        });
        // player2Uid stays 0 in the not_draw case; its follow button then sits inside the hidden
        // player-2 layout.
        Long player1Uid = 0L;
        Long player2Uid = 0L;
        if ("not_draw".equals(resultBean.getResultType())) {
            player1Uid = resultBean.getWinners().get(0).getUid();
            binding.player2Layout.setVisibility(View.GONE);
        } else {
            player1Uid = resultBean.getUsers().get(0).getUid();
            player2Uid = resultBean.getUsers().get(1).getUid();
            UserModel.get().getUserInfo(player2Uid).subscribe(info -> {
                binding.tvPlayer2Nick.setText(info.getNick());
                binding.tvPlayer2Nick.setCompoundDrawablesWithIntrinsicBounds(0, 0, info.getGender() == 1 ? R.drawable.ic_male : R.drawable.ic_female, 0);
                ImageLoader.loadAvatar(getContext(), info.getAvatar(), binding.ivPlayer2Avatar);
            });
            PraiseModel.get().isPraised(player2Uid).subscribe(praised -> {
                if (praised) {
                    binding.btnFollowPlayer2.setVisibility(View.INVISIBLE);
                }
            });
        }
        // Final copies let the click lambdas below capture the uids, since player1Uid is
        // reassigned above.
        final Long uid1 = player1Uid;
        final Long uid2 = player2Uid;
        UserModel.get().getUserInfo(player1Uid).subscribe(info -> {
            binding.tvPlayer1Nick.setText(info.getNick());
            binding.tvPlayer1Nick.setCompoundDrawablesWithIntrinsicBounds(0, 0, info.getGender() == 1 ? R.drawable.ic_male : R.drawable.ic_female, 0);
            ImageLoader.loadAvatar(getContext(), info.getAvatar(), binding.ivPlayer1Avatar);
        });
        PraiseModel.get().isPraised(player1Uid).subscribe(praised -> {
            if (praised) {
                binding.btnFollowPlayer1.setVisibility(View.INVISIBLE);
            }
        });
        binding.btnFollowPlayer1.setOnClickListener(v -> {
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.roomcp_gameover_follow_click, "关注按钮");
            PraiseModel.get().praise(uid1, true).subscribe(s -> binding.btnFollowPlayer1.setVisibility(View.INVISIBLE));
        });
        binding.btnFollowPlayer2.setOnClickListener(v -> {
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.roomcp_gameover_follow_click, "关注按钮");
            PraiseModel.get().praise(uid2, true).subscribe(s -> binding.btnFollowPlayer2.setVisibility(View.INVISIBLE));
        });

        showView(view);
        return view;
    }

    /**
     * Returns the inflated but unbound layout when there is no current room info. The carousel
     * scrolls a tapped item to the center. The selected listener, attached only once the list has
     * loaded, highlights the centered item in the adapter.
     */
    public View createSelectView() {
        // 游戏列表
        View view = inflate(getContext(), R.layout.layout_game_select, null);
        isSelfInvite = false;
        if (AvRoomDataManager.get().mCurrentRoomInfo == null || currentView == view) return view;
        selectBinding = DataBindingUtil.bind(view.findViewById(R.id.container));
        GalleryLayoutManager galleryLayoutManager = new GalleryLayoutManager(0);
        galleryLayoutManager.attach(selectBinding.rvGameList, 0);
        galleryLayoutManager.setItemEffect(new GalleryScaleEffect());
        GameAdapter adapter = new GameAdapter(R.layout.item_room_game,5);
        adapter.setOnItemClickListener((adapter1, view1, position) -> {
            selectBinding.rvGameList.smoothScrollToPosition(position);
        });
        selectBinding.rvGameList.setAdapter(adapter);
        GameModel.get().getGameList(AvRoomDataManager.get().getRoomUid())
                .subscribe(gameInfos -> {
                    galleryLayoutManager.setOnItemSelectedListener((recyclerView, view1, position) -> {
                        adapter.setSelectPosition(position);
                    });
                    adapter.setNewData(gameInfos);
                });
        selectBinding.btnStart.setOnClickListener(v -> {
            // Start does nothing until the list has loaded with at least one game.
            if (adapter.getData() == null || adapter.getData().size() == 0) {
                return;
            }
            // The chosen game is the item at the gallery's current position, which the selection
            // listener also passes to the adapter. Status 3 is set first and selectGameEnd runs
            // only after it succeeds; addPool is issued alongside without waiting.
            GameInfo gameInfo = (GameInfo) adapter.getItem(galleryLayoutManager.getCurrentPosition());
            GameModel.get().updateGameStatus(AvRoomDataManager.get().getRoomUid(), 3, gameInfo.getGameId(), gameInfo.getGameName()).subscribe(d -> {
                GameModel.get().selectGameEnd(gameInfo);
            });
            if (GameModel.get().cannAddPool())
                GameModel.get().addPool(gameInfo.getGameId()).subscribe();
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.roomcp_gamechose_ready_click, "麦上用户发起按钮");
        });
        // Only the room owner sees the invite button; its click opens the friend picker using the
        // Activity kept in context.
        if (!AvRoomDataManager.get().isRoomOwner()) selectBinding.btnInvite.setVisibility(GONE);
        selectBinding.btnInvite.setOnClickListener(v -> {
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.roomcp_gamechose_invitation_click, "邀请好友按钮");
            SelectFriendActivity.startForSharingRoom((Activity) context);
        });
        // When isOwnerOnMic is true the user can start a game; otherwise a wait tip replaces the
        // Start button.
        if (AvRoomDataManager.get().isOwnerOnMic()) {
            selectBinding.btnStart.setVisibility(VISIBLE);
            selectBinding.tvWaitTip.setVisibility(GONE);
        } else {
            selectBinding.tvWaitTip.setVisibility(VISIBLE);
            selectBinding.btnStart.setVisibility(GONE);
        }
        showView(view);
        return view;
    }

    /**
     * When isOwnerOnMic is true the user gets accept and decline buttons; otherwise there is a
     * single prepare button and decline is hidden.
     */
    private View createInviteOtherView(GameInfo gameInfo) {
        View view = inflate(getContext(), R.layout.layout_game_invite_other, null);

        isSelfInvite = false;
        if (gameInfo == null || currentView == view) return view;

        GameModel.get().setGameInfo(gameInfo);
        inviteBinding = DataBindingUtil.bind(view);
        inviteBinding.setGameInfo(gameInfo);
        if (!AvRoomDataManager.get().isOwnerOnMic()) {
            inviteBinding.agreeText.setText("立即准备");
            inviteBinding.cancelText.setVisibility(GONE);
        } else {
            inviteBinding.agreeText.setText("接受");
            inviteBinding.cancelText.setVisibility(VISIBLE);
        }
        inviteBinding.agreeText.setOnClickListener(v -> {
            // Super admins only get a toast; no status or mic change is made.
            if (SuperAdminUtil.isSuperAdmin()) {
                ToastUtils.show("超管不能操作");
                return;
            }
            // Non-owner branch: when findFreePosition returns more than 0, or the seat it returns
            // is locked, only a toast is shown. Otherwise the user takes that seat and starts the
            // game. Example: a result of 3 gives the toast, while a result of 0 with an unlocked
            // seat calls upMic(0, …) and then startGame. The lock is only checked when the
            // position is 0 or less.
            RoomQueueInfo roomQueueMemberInfoByMicPosition = AvRoomDataManager.get().mMicQueueMemberMap.get(AvRoomDataManager.get().findFreePosition());
            if (AvRoomDataManager.get().isOwnerOnMic()) {
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.roomcp_gamechose_invitation_click, "麦上用户接受按钮");
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.roomcp_gamematching_accept_click, "游戏等待面板-麦上用户接受按钮");
                startGame(gameInfo);
            } else if (AvRoomDataManager.get().findFreePosition() > 0
                    || (roomQueueMemberInfoByMicPosition.mRoomMicInfo != null && roomQueueMemberInfoByMicPosition.mRoomMicInfo.isMicLock())) {
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.roomcp_gamematching_ready_click, "麦下用户准备按钮");
                ToastUtils.show("上麦才能玩游戏哦");
            } else {
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.roomcp_gamematching_ready_click, "麦下用户准备按钮");
                // take the free mic seat first, then start the game
                new HomePartyPresenter().upMic(AvRoomDataManager.get().findFreePosition(), String.valueOf(AuthModel.get().getCurrentUid()), false);
                startGame(gameInfo);
            }
        });
        // Decline by a player removes the game from the pool, sets status 2 and then calls
        // sendCancelPrepare. Other users only get the toast.
        inviteBinding.cancelText.setOnClickListener(v -> {
            if (AvRoomDataManager.get().isOwnerOnMic()) {
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.roomcp_gamematching_refuse_click, "麦上用户拒绝按钮");
                GameModel.get().removePool(gameInfo.getGameId()).subscribe();
                GameModel.get().updateGameStatus(AvRoomDataManager.get().getRoomUid(), 2, gameInfo.getGameId(), gameInfo.getGameName()).subscribe(d -> {
                    GameModel.get().sendCancelPrepare();
                });
            } else {
                ToastUtils.show("上麦才能玩游戏哦");
            }
        });
        showView(view);
        return view;
    }

    /**
     * removePool is fired without waiting. Status 5 is set, and the start message is sent only
     * after the server accepts that update.
     */
    private void startGame(GameInfo gameInfo) {
        GameModel.get().removePool(gameInfo.getGameId()).subscribe();
        GameModel.get().updateGameStatus(AvRoomDataManager.get().getRoomUid(), 5, gameInfo.getGameId(), gameInfo.getGameName()).subscribe(d -> {
            GameModel.get().sendGameStartMsg(gameInfo);
        });
    }


    /**
     * Shows the chosen game card. After 2 seconds, when isOwnerOnMic is true it fetches the user's
     * own game URL (mode 0); otherwise it fetches a watch URL.
     */
    private View createPreparedView(GameInfo gameInfo) {
        View view = inflate(getContext(), R.layout.layout_game_prepared, null);

        isSelfInvite = false;
        if (gameInfo == null || currentView == view) return view;

        GameModel.get().setGameInfo(gameInfo);
        GameItemBinding2 binding = DataBindingUtil.bind(view);
        binding.setGameInfo(gameInfo);
        // Read once at build time, so the branch taken when the timer fires matches the role the
        // panel was built for.
        boolean mIsOwner = AvRoomDataManager.get().isOwnerOnMic();
        // after a short delay, players open the game and audience members watch it
        preparedDisposable = Single.timer(2, TimeUnit.SECONDS).flatMap((d)->{
            if (mIsOwner) {
                return GameModel.get().getGameUrl(AvRoomDataManager.get().getRoomId(), gameInfo.getGameId(), gameInfo.getGameChannel(), 0);
            } else {
                return GameModel.get().getWatchGameUrl(AvRoomDataManager.get().getRoomId(), gameInfo.getGameId(), gameInfo.getGameChannel());
            }
        }).subscribe(info -> {
            if (mIsOwner) {
                GameModel.get().removePool(gameInfo.getGameId()).subscribe();
                PlayGameActivity.start(getContext(), info.getUrl(), 0);
                createSelectView();
            } else {
                createPlayingView(gameInfo);
            }
        });

        showView(view);
        return view;
    }


    /**
     * Waiting panel for the user who sent the invitation. Cancel sets status 2 and then calls
     * sendCancelPrepare, and removes the game from the pool in parallel.
     */
    private View createInviteSelfView(GameInfo gameInfo) {
        View view = inflate(getContext(), R.layout.layout_game_invite_self, null);
        isSelfInvite = true;
        if (gameInfo == null || currentView == view) return view;
        GameModel.get().setGameInfo(gameInfo);
        GamePrepareBinding binding = DataBindingUtil.bind(view);
        binding.setGameInfo(gameInfo);
        binding.cancelText.setOnClickListener(v -> {
            GameModel.get().updateGameStatus(AvRoomDataManager.get().getRoomUid(), 2, gameInfo.getGameId(), gameInfo.getGameName()).subscribe(d -> {
                GameModel.get().sendCancelPrepare();
            });
            GameModel.get().removePool(gameInfo.getGameId()).subscribe();

        });
        showView(view);
        return view;
    }

    /**
     * Looks up the user by uid and loads the avatar into the given image once the lookup returns.
     */
    private void loadAvatar(long uid, ImageView view) {
        UserModel.get().getUserInfo(uid).subscribe(info -> {
            ImageLoader.loadAvatar(getContext(), info.getAvatar(), view);
        });
    }

    /**
     * Builders called from timers or callbacks also update currentView through here, not only
     * those dispatched by onGameEvent.
     */
    private void showView(View view) {
        playContainer.setVisibility(VISIBLE);
        playContainer.removeAllViews();
        playContainer.addView(view);
        currentView = view;
    }
}
