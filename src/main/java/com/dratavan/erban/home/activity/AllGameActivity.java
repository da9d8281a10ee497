/*
 * Shows a three-column grid of games, and sends a tap either to player matching or, for a game,
 * through the user's current room state and then to the match screen. init sets up the title bar,
 * binds HomeGameModel to the layout and starts its load. Item clicks go to selectGame, which
 * fetches the user's room info and then calls confirmQuitRoomThenMatch or
 * confirmExitRoomThenMatch, or exits the room directly. Each successful path ends by starting
 * MatchActivity with the item at the tapped position. The disposable field is shared between the
 * quit-room requests and onDestroy, which disposes the latest one.
 */
package com.dratavan.erban.home.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.dratavan.erban.R;
import com.dratavan.erban.databinding.ActivityRecyclerviewBinding;
import com.dratavan.erban.databinding.ItemHomeGameBinding;
import com.dratavan.erban.avroom.game.MatchActivity;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.erban.bindadapter.BaseAdapter;
import com.dratavan.erban.bindadapter.BindingViewHolder;
import com.dratavan.erban.common.widget.dialog.CommonDialog;
import com.dratavan.erban.common.widget.dialog.DialogHelper;
import com.dratavan.erban.home.model.HomeGameModel;
import com.dratavan.erban.ui.patriarch.helper.LimitEnterRoomHelper;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.xchat_android_core.DemoCache;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.patriarch.exception.PmRoomLimitException;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.game.GameInfo;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.utils.net.DontWarnObserver;
import com.dratavan.xchat_android_library.annotation.ContentLayout;
import com.dratavan.xchat_android_library.net.http.callback.HttpCallback;
import com.dratavan.xchat_android_library.net.http.callback.ImCallbackHelper;

import io.reactivex.disposables.Disposable;

@ContentLayout(R.layout.activity_recyclerview_bind)
public class AllGameActivity extends BaseBindingActivity<ActivityRecyclerviewBinding>{

    /**
     * Created lazily by getLimitEnterRoomHelper, and only when a room-limit error must be shown.
     */
    private LimitEnterRoomHelper limitEnterRoomHelper;

    /**
     * Assigned in init and also set on the binding, so the layout and loadData work on the same
     * instance.
     */
    private HomeGameModel gameModel;

    @Override
    protected void init() {
        initTitleBar("全部游戏");
        // Adds a top-bar icon that logs a statistics event and opens the weekly game ranking in a
        // web view; its address is a path with type=week appended to UriProvider.IM_SERVER_URL.
        mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.icon_game_top) {
            @Override
            public void performAction(View view) {
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.gamepage_homepage, "游戏榜单");
                CommonWebViewActivity.start(AllGameActivity.this, UriProvider.IM_SERVER_URL+"/modules/erbanRank/game_rank.html?type=week");
            }
        });
        gameModel = new HomeGameModel();
        mBinding.setModel(gameModel);
        // Three cells per row, with position 0 used as the find-player entry and games in the
        // cells after it.
        mBinding.recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        final BaseAdapter adapter = new BaseAdapter(R.layout.item_home_game, 5) {
            @Override
            protected void convert(BindingViewHolder helper, Object item) {
                super.convert(helper, item);
                // Position 0 gets the find-player image after the default binding in
                // super.convert, so it differs from the game cells whatever item it holds.
                if (helper.getAdapterPosition() == 0) {
                    ItemHomeGameBinding binding = (ItemHomeGameBinding) helper.getBinding();
                    binding.image.setImageResource(R.drawable.game_all_find_player);
                }
            }
        };
        // Position 0 opens UserMatchActivity; any other position goes to selectGame, which later
        // reads the adapter item at that same position.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            if (position == 0) {
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.all_game_player, "全部游戏页-找玩友入口");
                startActivity(new Intent(this, UserMatchActivity.class));
            } else {
                selectGame(adapter,position);
            }
        });
        mBinding.recyclerView.setAdapter(adapter);
        // The returned stream is subscribed with no observer callbacks here, so its results and
        // errors are not handled in this class.
        gameModel.loadData(false).subscribe();
    }

    /**
     * Shows a progress dialog, asks for the current user's room info and uses the answer to decide
     * how to leave the room before matching. bindUntilEvent(DESTROY) ends the subscription when
     * the activity is destroyed, so no branch runs after that.
     */
    private void selectGame(final BaseAdapter<GameInfo> adapter, int position) {
        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.all_game_choice, "选择游戏");
        getDialogManager().showProgressDialog(this);
        AvRoomModel.get().requestRoomInfoV2(AuthModel.get().getCurrentUid(),0)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DontWarnObserver() {
                    @Override
                    public void acceptThrowable(Object o, Throwable throwable) {
                        // The observer hands the value back as Object, so it is cast to RoomInfo;
                        // handleRoomInfo gets null for whichever of the two is absent.
                        handleRoomInfo((RoomInfo) o,throwable);
                    }

                    public void handleRoomInfo(RoomInfo roomInfo, Throwable throwable) {
                        super.acceptThrowable(roomInfo,throwable);
                        // The progress dialog from the start of selectGame is dismissed before any
                        // branch, including the case where both arguments are null and nothing
                        // else happens.
                        getDialogManager().dismissDialog();
                        if (roomInfo != null) {
                            // A valid room info leads to the quit path; an invalid one splits on
                            // whether AvRoomDataManager reports the user as room owner.
                            if (roomInfo.isValid()) {
                                confirmQuitRoomThenMatch(adapter,position);
                            } else {
                                if (AvRoomDataManager.get().isRoomOwner()) {
                                    confirmExitRoomThenMatch(adapter,position);
                                } else {
                                    // For a non-owner the exit result is not awaited: both
                                    // callbacks do nothing, and MatchActivity starts right after
                                    // the request is issued.
                                    AvRoomModel.get().exitRoom(new HttpCallback<RoomInfo>() {

                                        @Override
                                        public void onSuccess(RoomInfo roomInfo) {
                                            onRoomExited(roomInfo);
                                        }

                                        public void onRoomExited(RoomInfo roomInfo) {

                                        }

                                        @Override
                                        public void onFail(int code, String error) {

                                        }

                                        @Override
                                        public void onSubscribe(Disposable disposable) {
                                            ImCallbackHelper.onSubscribe(this, disposable);
                                        }
                                    });
                                    MatchActivity.start(AllGameActivity.this, adapter.getItem(position));
                                }
                            }
                        } else if (throwable != null) {
                            // A room-limit error gets the limit dialog with the error message and
                            // an empty callback. Any other error is shown as a toast only when it
                            // carries a message, so an error without one ends silently.
                            if (throwable instanceof PmRoomLimitException) {
                                getLimitEnterRoomHelper().showLimitDialog(context, throwable.getMessage(), false, () -> {
                                });
                            } else if (!TextUtils.isEmpty(throwable.getMessage())) {
                                toast(throwable.getMessage());
                            }
                        }
                    }
                });
    }


    /**
     * Leaves the current room with exitRoom, then opens MatchActivity for the item at position.
     * When DemoCache.readFirstMatchDialog returns true, saveFirstMatchDialog is called and the
     * user must confirm in a dialog first; otherwise the exit starts at once. Cancel does nothing,
     * so the user stays in the room and no match starts.
     */
    private void confirmExitRoomThenMatch(final BaseAdapter<GameInfo> adapter,int position) {
        if (DemoCache.readFirstMatchDialog()) {
            // Saved before the user answers, so it is recorded whether they confirm or cancel.
            DemoCache.saveFirstMatchDialog();
            getDialogManager().showOkCancelDialog("匹配玩家将关闭当前房间（进房限制取消）并解散房内的用户", true, new CommonDialog.DialogListener() {
                @Override
                public void onOk() {
                    getDialogManager().showProgressDialog(AllGameActivity.this);
                    AvRoomModel.get().exitRoom(new HttpCallback<RoomInfo>() {

                        @Override
                        public void onSuccess(RoomInfo roomInfo) {
                            onRoomExited(roomInfo);
                        }

                        public void onRoomExited(RoomInfo roomInfo) {
                            // The progress dialog is dismissed before the new screen starts; on
                            // failure a toast is shown instead and no match starts.
                            getDialogManager().dismissDialog();
                            MatchActivity.start(AllGameActivity.this, adapter.getItem(position));
                        }

                        @Override
                        public void onFail(int code, String error) {
                            getDialogManager().dismissDialog();
                            toast("退出房间失败");
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            ImCallbackHelper.onSubscribe(this, disposable);
                        }
                    });
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onDismiss() {
                    DialogHelper.onDismiss(this);
                }
            });
        } else {
            getDialogManager().showProgressDialog(this);
            AvRoomModel.get().exitRoom(new HttpCallback<RoomInfo>() {

                @Override
                public void onSuccess(RoomInfo roomInfo) {
                    onRoomExited(roomInfo);
                }

                public void onRoomExited(RoomInfo roomInfo) {
                    getDialogManager().dismissDialog();
                    MatchActivity.start(AllGameActivity.this, adapter.getItem(position));
                }

                @Override
                public void onFail(int code, String error) {
                    getDialogManager().dismissDialog();
                    toast("退出房间失败");
                }

                @Override
                public void onSubscribe(Disposable disposable) {
                    ImCallbackHelper.onSubscribe(this, disposable);
                }
            });
        }
    }

    /**
     * Holds only the latest subscription from quitRoomForOurService; each new quit request
     * overwrites it, and exitRoom requests never store here.
     */
    private Disposable disposable;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the stored subscription and clearing the field stops a pending quit request
        // from reporting back to this activity.
        if ( disposable!= null) {
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * Same flow as confirmExitRoomThenMatch, but for a valid room info: the room is closed with
     * quitRoomForOurService, which reports a String, and its subscription is kept in the
     * disposable field for onDestroy. Here the confirmation dialog has a title and explicit
     * confirm and cancel labels.
     */
    private void confirmQuitRoomThenMatch(final BaseAdapter<GameInfo> adapter, int position) {
        if (DemoCache.readFirstMatchDialog()) {
            DemoCache.saveFirstMatchDialog();
            getDialogManager().showOkCancelWithTitleDialog("匹配玩家", new SpannableString("将关闭当前房间（进房限制取消）并解散房内的用户"), "确认", "取消", new CommonDialog.DialogListener() {
                @Override
                public void onOk() {
                    getDialogManager().showProgressDialog(AllGameActivity.this);
                    AvRoomModel.get().quitRoomForOurService(new HttpCallback<String>() {
                        @Override
                        public void onSuccess(String s) {
                            onRoomQuit(s);
                        }

                        public void onRoomQuit(String msg) {
                            getDialogManager().dismissDialog();
                            MatchActivity.start(AllGameActivity.this, adapter.getItem(position));
                        }

                        @Override
                        public void onFail(int code, String error) {
                            getDialogManager().dismissDialog();
                            toast("关闭房间失败");
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            AllGameActivity.this.disposable = disposable;
                        }
                    });
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onDismiss() {
                    DialogHelper.onDismiss(this);
                }
            });
        } else {
            getDialogManager().showProgressDialog(this);
            AvRoomModel.get().quitRoomForOurService(new HttpCallback<String>() {

                @Override
                public void onSuccess(String s) {
                    onRoomQuit(s);
                }

                public void onRoomQuit(String msg) {
                    getDialogManager().dismissDialog();
                    MatchActivity.start(AllGameActivity.this, adapter.getItem(position));
                }

                @Override
                public void onFail(int code, String error) {
                    getDialogManager().dismissDialog();
                    toast("关闭房间失败");
                }

                @Override
                public void onSubscribe(Disposable disposable) {
                    AllGameActivity.this.disposable = disposable;
                }
            });
        }
    }

    /**
     * Creates the helper on first use and returns the same instance afterwards, so repeated limit
     * errors reuse it.
     */
    public LimitEnterRoomHelper getLimitEnterRoomHelper() {
        if (limitEnterRoomHelper == null) {
            limitEnterRoomHelper = new LimitEnterRoomHelper();
        }
        return limitEnterRoomHelper;
    }
}
