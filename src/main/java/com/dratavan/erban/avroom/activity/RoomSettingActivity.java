/*
 * Shows and edits the settings of the room held in AvRoomDataManager.mCurrentRoomInfo: name,
 * password, tag, gift effects, public screen, queued mic, gift value, audio quality, pure mode,
 * leave mode and the room assistant. onCreate copies that RoomInfo into the roomInfo field and
 * subscribes to chat room events. setupViews then attaches one listener per switch and asks the
 * presenter for fresh room info, while refreshRoomInfoView and refreshSwitches repaint the screen
 * from a RoomInfo whenever it changes. Most switch listeners confirm in a dialog and then call a
 * model or the presenter; on cancel or failure they set the switch back to the state it showed
 * before the toggle. Name, password and tag edits all pass through updateRoomInfo into
 * updateRoomInfoRemote, and presenter results come back through the RoomSettingView callbacks.
 */
package com.dratavan.erban.avroom.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.donkingliang.labels.LabelsView;
import com.netease.nim.uikit.StatusBarUtil;
import com.orhanobut.logger.Logger;
import com.evveza.im.business.chatroom.ChatRoomMessageBuilder;
import com.evveza.im.business.chatroom.entity.ChatRoomMember;
import com.evveza.im.business.chatroom.entity.ChatRoomMessage;
import com.dratavan.erban.R;
import com.dratavan.erban.databinding.RoomSettingsBinding;
import com.dratavan.erban.avroom.permission.RoomPermissionManager;
import com.dratavan.erban.avroom.view.RoomSettingView;
import com.dratavan.erban.avroom.presenter.RoomSettingPresenter;
import com.dratavan.erban.avroom.widget.RoomInputDialog;
import com.dratavan.erban.base.BaseMvpActivity;
import com.dratavan.erban.common.widget.dialog.CommonDialog;
import com.dratavan.erban.common.widget.dialog.DialogHelper;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.erban.utils.InputMethodLeakFixer;
import com.dratavan.erban.utils.InvisibleCharUtil;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.auth.event.KickOutEvent;
import com.dratavan.xchat_android_core.bean.RoomQueueInfo;
import com.dratavan.xchat_android_core.im.custom.bean.RoomNoticeAttachment;
import com.dratavan.xchat_android_core.initial.InitialModel;
import com.dratavan.xchat_android_core.initial.bean.InitInfo;
import com.dratavan.xchat_android_core.kick.KickModel;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RoomEvent;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.bean.RoomMessageViewNoticeInfo;
import com.dratavan.xchat_android_core.room.bean.RoomSettingTabInfo;
import com.dratavan.xchat_android_core.room.giftvalue.GiftValueMrg;
import com.dratavan.xchat_android_core.room.giftvalue.helper.GiftValueModel;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.dratavan.xchat_android_core.room.model.RoomAssistantModel;
import com.dratavan.xchat_android_core.room.model.RoomSettingModel;
import com.dratavan.xchat_android_core.room.queuing_mic.bean.RoomModeType;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.super_admin.util.SuperAdminUtil;
import com.dratavan.xchat_android_core.utils.net.BeanObserver;
import com.dratavan.xchat_android_core.utils.net.DontWarnObserver;
import com.dratavan.xchat_android_library.base.annotation.PresenterBinding;
import com.dratavan.xchat_android_library.net.http.callback.HttpCallback;
import com.dratavan.xchat_android_library.net.http.callback.ImCallbackHelper;
import com.dratavan.xchat_android_library.utils.encrypt.EncryptUtil;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;
import com.dratavan.xchat_android_library.utils.ListUtils;
import com.dratavan.xchat_android_library.utils.ToastUtils;
import com.dratavan.xchat_android_library.widget.IOSSwitchView;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The annotation names RoomSettingPresenter as the presenter reached through getMvpPresenter().
 * The activity is also the click listener for the data-bound layout, the listener for tag label
 * clicks, and the RoomSettingView whose callback methods further down receive presenter results.
 */
@PresenterBinding(RoomSettingPresenter.class)
public class RoomSettingActivity extends BaseMvpActivity<RoomSettingView, RoomSettingPresenter>
        implements View.OnClickListener, LabelsView.OnLabelClickListener, RoomSettingView {

    private RoomSettingsBinding binding;

    /**
     * labelsView and labelLayout stay null until the label ViewStub is first inflated in onClick.
     * onResultRequestTagAllSuccess uses labelsView, and loadRoomTags is only requested after that
     * inflation.
     */
    private LabelsView labelsView;
    /**
     * Holds the tag list from the last presenter load, in the same order as the labels handed to
     * labelsView. This lets onLabelClick look up a clicked position directly in the list.
     */
    private List<RoomSettingTabInfo> tagInfoList;
    private List<String> labelNames;
    /**
     * When this is non-null, its id replaces roomInfo.tagId in every update request, not only in
     * tag edits.
     */
    private RoomSettingTabInfo selectedTagInfo;
    /**
     * Reset to the room's current tag, or to "" when the room has none, on every
     * refreshRoomInfoView. The label picker compares it with the stored tag before sending a
     * change.
     */
    private String selectedLabel;
    private boolean labelVisible;
    /**
     * This is a reference to AvRoomDataManager's current RoomInfo, taken in onCreate and again in
     * refreshRoomInfoView. Several listeners read mCurrentRoomInfo afresh instead, and
     * reQuestRoomInfo replaces the manager's copy without updating this field.
     */
    private RoomInfo roomInfo;
    private View labelLayout;

    /**
     * The Intent carries no extras, because every value the screen needs is read from
     * AvRoomDataManager.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, RoomSettingActivity.class);
        context.startActivity(intent);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setClickListener routes every click binding in the layout to onClick below.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_room_setting);
        binding.setClickListener(this);
        initTitleBar(getString(R.string.room_setting));
        // Registration happens before the null check, so the unregister in onDestroy always has a
        // matching register, even when the screen bails out early.
        EventBus.getDefault().register(this);

        roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        // With no current room, setupViews never runs: no switch gets a listener and no room info
        // is loaded, so only the title bar is set up.
        if (roomInfo == null) {
            toast("房间信息为空");
            return;
        }
        //订阅房间事件变更
        IMNetEaseManager.get().getChatRoomEventObservable()
                .compose(bindToLifecycle())
                .filter(roomEvent -> roomEvent.getEvent() == 10)
                .subscribe(roomEvent -> {
                    // Only events with code 10 pass the filter, and each one repaints the whole
                    // screen from mCurrentRoomInfo. bindToLifecycle ends the subscription along
                    // with the activity.
                    refreshRoomInfoView();
                });

        setupViews();
    }

    /**
     * Paints the current state, shows or hides owner-only and room-type-dependent rows, attaches
     * one listener per switch, and finally asks the presenter to reload the room by owner uid.
     */
    private void setupViews() {
        // The screen is painted before any listener is attached.
        refreshRoomInfoView();
        // Only the room owner sees the lock and hot rows. Both branches set visibility explicitly,
        // so the outcome does not depend on the layout defaults.
        if (!AvRoomDataManager.get().isRoomOwner()) {
            //不是房主隐藏房间锁和热度
            binding.lockedLayout.setVisibility(View.GONE);
            binding.hotLayout.setVisibility(View.GONE);
        } else {
            binding.hotLayout.setVisibility(View.VISIBLE);
            binding.lockedLayout.setVisibility(View.VISIBLE);
        }
        //cp房
        if (AvRoomDataManager.get().isCpRoom()) {
            // For a cp room the queued-mic and gift-value rows are hidden. Their listeners are
            // still attached below.
            binding.queuingMicroModeLayout.setVisibility(View.GONE);
            binding.giftVarModeLayout.setVisibility(View.GONE);
        }

        //开关监听
        binding.pwdSwitch.setOnSwitchStateChangeListener(on -> {
            // Switching off sends an empty password. Switching on opens the input dialog in mode 1
            // with no preset text.
            if (!on) {
                updateRoomInfo(null, "", null);
            } else {
                RoomInputDialog dialog = new RoomInputDialog(RoomSettingActivity.this, 1, "");
                dialog.setOnInputListener(new RoomInputDialog.RoomNameInputListener() {
                    @Override
                    public void onInputPwd(String newPwd) {
                        // The entered password is encrypted before it is compared with the stored
                        // one, which is kept encrypted. An identical password sends no request and
                        // leaves the switch on.
                        String encode = EncryptUtil.encrypt(newPwd);
                        if (encode.equals(roomInfo.getRoomPwd())) {
                            return;
                        }
                        updateRoomInfo(null, encode, null);
                    }

                    @Override
                    public void onCancel() {
                        super.onCancel();
                        // This branch only runs when on is true, so !on puts the switch back to
                        // off after a cancel.
                        binding.pwdSwitch.setOn(!on);
                    }
                });
                dialog.show();
            }
        });
        // Enabling gift effects sends the request at once. Disabling asks for confirmation first.
        // Both pass presetTag true, so a failed request flips giftSwitch back inside
        // updateRoomInfoRemote.
        binding.giftSwitch.setOnSwitchStateChangeListener(isOpen -> {
            if (isOpen) {
                updateRoomInfoRemote(null, null, null, true, true);
            } else {
                // A cancel sets the switch back to !isOpen, which is on again in this branch
                // because isOpen is false.
                getDialogManager().showOkCancelDialog("提示", new SpannableString("关闭后将看不到礼物特效，运作更加流畅，是否确认关闭礼物特效"),
                        "确定", "取消", new CommonDialog.DialogListener() {
                            @Override
                            public void onOk() {
                                updateRoomInfoRemote(null, null, null, true, false);
                                StatisticManager.Instance().onEvent(BasicConfig.INSTANCE.getAppContext(), StatisticsProtocol.Event.EVENT_ROOM_CLOSE_GIFT_EFFECTS_CLICK,
                                        "关闭礼物特效", null);
                            }

                            @Override
                            public void onCancel() {
                                binding.giftSwitch.setOn(!isOpen);
                            }

                            @Override
                            public void onDismiss() {
                                DialogHelper.onDismiss(this);
                            }
                        });
            }
        });
        // This local roomInfo shadows the field and is read fresh from the manager on every
        // toggle.
        binding.screenSwitch.setOnSwitchStateChangeListener(isOpen -> {
            RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
            if (roomInfo == null) {
                return;
            }
            getDialogManager().showProgressDialog(RoomSettingActivity.this, "请稍后...");
            // The request asks for the opposite of the stored isCloseScreen flag, not for the
            // switch's value. flatMap then passes the returned room to closeOpenScreen, and
            // success is reported only after both steps.
            AvRoomModel.get().closeScreen(roomInfo.getRoomId(), !roomInfo.isCloseScreen())
                    .compose(bindToLifecycle())
                    .flatMap(room -> {
                        return IMNetEaseManager.get().closeOpenScreen(room.getRoomId(), room);
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<Object>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(Object o) {
                            // The local flag is flipped only after both calls succeed, and the
                            // switch is set from it. Example: isCloseScreen false, request true,
                            // flag becomes true, and the switch shows off.
                            roomInfo.setCloseScreen(!roomInfo.isCloseScreen());
                            binding.screenSwitch.setOn(!roomInfo.isCloseScreen());
                            getDialogManager().dismissDialog();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On any error the switch goes back to its pre-toggle state, and the
                            // stored flag is left unchanged.
                            binding.screenSwitch.setOn(!isOpen);
                            getDialogManager().dismissDialog();
                        }
                    });
        });

        binding.queuingMicroModeSwitch.setOnSwitchStateChangeListener(isOpen -> {
            // While PK mode is open the toggle is undone at once, with a toast and no request.
            if (AvRoomDataManager.get().isOpenPKMode()) {
                binding.queuingMicroModeSwitch.setOn(!isOpen);
                toast("PK模式已开启排麦");
                return;
            }
            // The dialog is chosen from the stored queued-mic state, not from isOpen. The
            // statistic event is logged as soon as the open dialog is shown, before the user
            // confirms.
            if (!AvRoomDataManager.get().isQueuingMicro()) {
                getDialogManager().showOkCancelDialog("提示", new SpannableString("开启排麦模式要排队才能上麦，确定开启吗？")
                        , "确定", "取消", new CommonDialog.DialogListener() {
                            @Override
                            public void onOk() {
                                getMvpPresenter().openQueuingMic();
                            }

                            @Override
                            public void onCancel() {
                                binding.queuingMicroModeSwitch.setOn(!isOpen);
                            }

                            @Override
                            public void onDismiss() {
                                DialogHelper.onDismiss(this);
                            }
                        });
                StatisticManager.Instance().onEvent(BasicConfig.INSTANCE.getAppContext(), StatisticsProtocol.Event.EVENT_ROOM_OPEN_PLATOON_CLICK,
                        "开启排麦模式", null);
            } else {
                getDialogManager().showOkCancelDialog("提示", new SpannableString("关闭排麦模式后会清空排麦列表哦，确定关闭吗？")
                        , "确定", "取消", new CommonDialog.DialogListener() {
                            @Override
                            public void onOk() {
                                getMvpPresenter().closeQueuingMic();
                            }

                            @Override
                            public void onCancel() {
                                binding.queuingMicroModeSwitch.setOn(!isOpen);
                            }

                            @Override
                            public void onDismiss() {
                                DialogHelper.onDismiss(this);
                            }
                        });
            }
        });
        // Enabling gift value goes straight to switchGiftValue. Disabling asks
        // RoomPermissionManager whether permission 1 needs a confirmation dialog first.
        binding.giftVarModeSwitch.setOnSwitchStateChangeListener(isOpen -> {
            if (isOpen) {
                switchGiftValue(true);
            } else {
                if (!RoomPermissionManager.getInstance().needConfirm(1)) {
                    switchGiftValue(false);
                } else {
                    RoomPermissionManager.getInstance().showConfirmDialog(context, getDialogManager(), 1, new CommonDialog.DialogListener() {
                        @Override
                        public void onOk() {
                            switchGiftValue(false);
                        }

                        @Override
                        public void onCancel() {
                            binding.giftVarModeSwitch.setOn(!isOpen);
                        }

                        @Override
                        public void onDismiss() {
                            DialogHelper.onDismiss(this);
                        }
                    });

                }
            }
        });

        // No request is sent from here. The switch only holds the choice, which the next
        // updateRoomInfoRemote call sends as audio quality 2 when on and 1 when off. Only turning
        // it on is confirmed.
        binding.audioSwitch.setOnSwitchStateChangeListener(isOpen -> {
            if (isOpen) {
                getDialogManager().showOkCancelDialog("提示", new SpannableString("开启高品质音效效果将导致声音较大延迟，请慎重选择")
                        , "确定", "取消", new CommonDialog.DialogListener() {
                            @Override
                            public void onOk() {
                                // The dialog sets the switch explicitly: on after OK, off after
                                // cancel.
                                binding.audioSwitch.setOn(true);
                            }

                            @Override
                            public void onCancel() {
                                binding.audioSwitch.setOn(false);
                            }

                            @Override
                            public void onDismiss() {
                                DialogHelper.onDismiss(this);
                            }
                        });
            }
        });

        //纯净模式开关
        binding.roomPureModeSwitch.setOnSwitchStateChangeListener(isOpen -> {
            // The branch follows the stored pure-mode flag. The presenter reports the change
            // through onUpdateRoomPureMode, which repaints and broadcasts a notice.
            if (!AvRoomDataManager.get().isOpenPureMode()) {
                getDialogManager().showOkCancelDialog("提示", new SpannableString("开启纯净模式后，砸蛋消息将不在当前房间展示，确认开启吗？"),
                        "确定", "取消", new CommonDialog.DialogListener() {
                            @Override
                            public void onOk() {
                                getMvpPresenter().openPureMode();

                                // The statistic is recorded only when the user confirms opening
                                // pure mode.
                                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.ROOM_OPEN_PURE_MODE,"开启纯净模式");
                            }

                            @Override
                            public void onCancel() {
                                binding.roomPureModeSwitch.setOn(!isOpen);
                            }

                            @Override
                            public void onDismiss() {
                                DialogHelper.onDismiss(this);
                            }
                        });
            } else {
                getDialogManager().showOkCancelDialog("提示", new SpannableString("确认关闭纯净模式吗？"),
                        "确定", "取消", new CommonDialog.DialogListener() {
                            @Override
                            public void onOk() {
                                getMvpPresenter().closePureMode();
                            }

                            @Override
                            public void onCancel() {
                                binding.roomPureModeSwitch.setOn(!isOpen);
                            }

                            @Override
                            public void onDismiss() {
                                DialogHelper.onDismiss(this);
                            }
                        });
            }
        });

        binding.leaveModeSwitch.setOnSwitchStateChangeListener(isOpen -> {
            RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
            if (roomInfo == null) {
                return;
            }
            // Opening leave mode is confirmed first and then runs downMicAndKick, which calls
            // openLeaveMode once the mic is cleared. Closing shows the progress dialog and
            // proceeds at once.
            if (!roomInfo.isLeaveMode()) {
                getDialogManager().showOkCancelDialog("提示", new SpannableString("开启离开模式后，房主会固定显示在房主位，确认开启吗？"),
                        "确定", "取消", new CommonDialog.DialogListener() {
                            @Override
                            public void onOk() {
                                getDialogManager().showProgressDialog(RoomSettingActivity.this, "请稍后...");
                                downMicAndKick();
                            }

                            @Override
                            public void onCancel() {
                                binding.leaveModeSwitch.setOn(!isOpen);
                            }

                            @Override
                            public void onDismiss() {
                                DialogHelper.onDismiss(this);
                            }
                        });
            } else {
                getDialogManager().showProgressDialog(RoomSettingActivity.this, "请稍后...");
                // When gift value is shown, a down-mic request for position -1 and the current
                // user's uid is sent before closing leave mode.
                if (AvRoomDataManager.get().isShowGiftValue()) {
                    //请求麦上，默认房主下麦
                    GiftValueMrg.get().requestDownMic(-1, String.valueOf(AuthModel.get().getCurrentUid()));
                }
                // The presenter is given the owner's uid (roomInfo.getUid()), not the current
                // user's.
                getMvpPresenter().closeLeaveMode(roomInfo.getUid());
            }
        });

        binding.roomAssistantSwitch.setOnSwitchStateChangeListener(new IOSSwitchView.SwitchStateListener() {
            @Override
            public void onStateSwitched(boolean isOn) {
                // A progress dialog is shown here, and switchRoomAssistant dismisses it on both
                // success and error.
                getDialogManager().showProgressDialog(RoomSettingActivity.this, "请稍后...");
                switchRoomAssistant(isOn);
            }
        });
        // The reload result arrives in reQuestRoomInfo, which stores it in AvRoomDataManager and
        // repaints the switches.
        getMvpPresenter().loadRoomInfo(roomInfo.getUid());
    }

    /**
     * Locks the assistant switch, sends the change, and reflects the outcome. The switch is
     * unlocked 3000 ms after subscription whatever the result, so it can be toggled at most about
     * once every three seconds.
     */
    private void switchRoomAssistant(boolean isOpen) {
        binding.roomAssistantSwitch.setClickable(false);
        binding.roomAssistantSwitch.setEnabled(false);
        RoomAssistantModel.get().handleSwitchRoomAssistant(isOpen)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable upResult) throws Exception {
                        reenableSwitchDelayed(upResult);
                    }

                    public void reenableSwitchDelayed(Disposable upResult) throws Exception {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                binding.roomAssistantSwitch.setClickable(true);
                                binding.roomAssistantSwitch.setEnabled(true);
                            }
                        }, 3000);
                    }

                }).subscribe(new SingleObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String data) {
                onSwitchSuccess(data);
            }

            public void onSwitchSuccess(String data) {
                // The field's helper object is updated with the requested value. The switch and
                // the save hint are then set from it, and saveText shows only while the assistant
                // is on.
                roomInfo.getRoomHelper().setHelperSwitch(isOpen);
                binding.roomAssistantSwitch.setOn(roomInfo.getRoomHelper().getHelperSwitch());
                binding.saveText.setVisibility(roomInfo.getRoomHelper().getHelperSwitch() ? View.VISIBLE : View.GONE);
                getDialogManager().dismissDialog();
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.show(e.getMessage());

                // The switch is set back after a 500 ms delay rather than immediately.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        binding.roomAssistantSwitch.setOn(!isOpen);
                    }
                }, 500);
                getDialogManager().dismissDialog();
            }
        });
    }

    /**
     * Sends the gift-value switch request. On error it restores the switch and toasts. On success,
     * when enabling as owner, it requests an up-mic for position -1 with the current user's uid,
     * and it logs a statistic that includes the requested state.
     */
    private void switchGiftValue(boolean isOpaen) {
        GiftValueModel.get().openGiftValue(isOpaen)
                .compose(bindToLifecycle())
                .subscribe(new DontWarnObserver<String>() {
                    @Override
                    public void accept(String result, String error) {
                        onGiftValueResult(result, error);
                    }

                    public void onGiftValueResult(String result, String error) {
                        // The superclass accept runs first, before this class's own handling of
                        // the result.
                        super.accept(result, error);
                        if (error != null) {
                            binding.giftVarModeSwitch.setOn(!isOpaen);
                            ToastUtils.show(error);
                        } else {
                            if (isOpaen && AvRoomDataManager.get().isRoomOwner()) {
                                //请求麦上，默认房主下麦
                                GiftValueMrg.get().requestUpMic(-1, String.valueOf(AuthModel.get().getCurrentUid()));
                            }

                            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_ROOM_GIFTVALUE_SWITCH
                                    , "礼物值开关，区分状态:" + isOpaen);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the EventBus subscription made in onCreate, which always registered.
        EventBus.getDefault().unregister(this);
        InputMethodLeakFixer.fixLeak(this);
    }

    /**
     * Hides the soft keyboard for v's window, and only when an InputMethodManager exists and
     * reports itself active.
     */
    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Repaints name, tag, password, assistant row, bottom row and all switches. When there is no
     * current room it returns before touching the roomInfo field.
     */
    private void refreshRoomInfoView() {
        if (AvRoomDataManager.get().mCurrentRoomInfo == null) {
            return;
        }
        roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        // The switch is on only for audio quality 2. Any other value shows it off.
        binding.audioSwitch.setOn(roomInfo.getAudioQuality() == 2 ? true : false);
        //显示隐形字符
        binding.roomNameText.setText(InvisibleCharUtil.replaceInvisible(roomInfo.getTitle()));
        selectedLabel = roomInfo.getRoomTag();
        if (selectedLabel == null) {
            selectedLabel = "";
        }
        binding.roomLabelText.setText(selectedLabel);
        // Rooms of type 5 hide the password row and its text. pwdSwitch is not set for them.
        if (roomInfo.getType() == 5) {
            binding.pwdLayout.setVisibility(View.GONE);
            binding.confirmText.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(roomInfo.getRoomPwd())) {
                binding.confirmText.setVisibility(View.GONE);
                binding.pwdSwitch.setOn(false);
            } else {
                binding.confirmText.setVisibility(View.VISIBLE);
                // If decryption throws, the error is logged and confirmText keeps its previous
                // text, but pwdSwitch is still turned on.
                try {
                    binding.confirmText.setText(EncryptUtil.decrypt(roomInfo.getRoomPwd()));
                } catch (Exception e) {
                    Logger.e("updateRoomInfoView set pwd fail", e);
                }
                binding.pwdSwitch.setOn(true);
            }
        }

        // The assistant row shows only when all of these hold: union type is 2 or 3, the viewer is
        // owner or admin, the room has a helper, and the union's uid equals the room owner's uid.
        if (roomInfo.getUnionVo() != null && (roomInfo.getUnionVo().getType() == 2 || roomInfo.getUnionVo().getType() == 3)
                && (AvRoomDataManager.get().isRoomOwner() || AvRoomDataManager.get().isRoomAdmin())) {
            if (roomInfo.getRoomHelper() != null && roomInfo.getUnionVo().getUid() == roomInfo.getUid()) {
                binding.roomAssistantLayout.setVisibility(View.VISIBLE);
            } else {
                binding.roomAssistantLayout.setVisibility(View.GONE);
            }
        } else {
            binding.roomAssistantLayout.setVisibility(View.GONE);
        }

        // bottomLayout is touched only when init info exists and the union uid matches the room
        // uid. openRoomData 1 shows it to the owner, 2 shows it to the owner or an admin, and any
        // other value hides it. Cases 1 and 2 never hide it. Example: value 2 with an admin viewer
        // shows it.
        InitInfo initInfo = InitialModel.get().getCacheInitInfo();
        if (initInfo != null && roomInfo.getUnionVo() != null && roomInfo.getUnionVo().getUid() == roomInfo.getUid()) {
            switch (initInfo.getOpenRoomData()) {
                default:
                    binding.bottomLayout.setVisibility(View.GONE);
                    break;
                case 1:
                    if (AvRoomDataManager.get().isRoomOwner()) {
                        binding.bottomLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    if (AvRoomDataManager.get().isRoomOwner() || AvRoomDataManager.get().isRoomAdmin()) {
                        binding.bottomLayout.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
        refreshSwitches(roomInfo);
    }

    /**
     * Keeps the room's current animation-effect flag and passes presetTag false, so a failure
     * never touches giftSwitch.
     */
    private void updateRoomInfo(String title, String password, String tag) {
        updateRoomInfoRemote(title, password, tag, false, roomInfo.isHasAnimationEffect());
    }


    /**
     * Shows a progress dialog and sends the update through the owner endpoint or, for an admin or
     * super admin, the admin endpoint. If the viewer is none of these, no request is made.
     */
    private void updateRoomInfoRemote(String title, String password, String tag, boolean presetTag, boolean isOpenEffect) {
        getDialogManager().showProgressDialog(RoomSettingActivity.this, "请稍后...");

        // The tag id sent is the room's stored id unless a label with tag info has been picked in
        // this screen.
        int roomTagId = roomInfo.tagId;
        if (selectedTagInfo != null) {
            roomTagId = selectedTagInfo.getId();
        }
        RoomSettingModel roomSettingModel = new RoomSettingModel();

        @SuppressLint("CheckResult") BeanObserver callBack = new BeanObserver() {
            @Override
            public void onSuccess(Object data) {
                onRoomInfoUpdated((RoomInfo) data);
            }

            @Override
            public void onErrorMsg(String errorMsg) {
                toast(errorMsg);
                // On failure, giftSwitch is restored only for gift-effect calls. For password
                // calls the switch is set from the stored password. Example: a failed enable with
                // no stored password turns the switch back off.
                if (presetTag) {
                    binding.giftSwitch.setOn(!isOpenEffect);
                }
                if (password != null) {
                    binding.pwdSwitch.setOn(!TextUtils.isEmpty(roomInfo.getRoomPwd()));
                }
                getDialogManager().dismissDialog();
            }

            public void onRoomInfoUpdated(RoomInfo info) {
                getDialogManager().dismissDialog();
                // After a successful update the presenter is called with the returned room only in
                // the case of disabling gift effects.
                if (presetTag){
                    //如果预设状态是启用，直接ui更新
                    if (isOpenEffect){
                    }else {
                        getMvpPresenter().updateGiftEffect2(info);
                    }

                }

            }
        };
        // The owner call also sends the room's limit type. The admin call identifies the room by
        // the owner's uid. Both read audio quality from audioSwitch at the moment of the call.
        if (AvRoomDataManager.get().isRoomOwner()) {
            //房主权限
            roomSettingModel.updateRoomInfo(
                    title, null,
                    roomInfo.getIntroduction(),
                    password,
                    tag,
                    roomTagId,
                    AuthModel.get().getCurrentUid(),
                    AuthModel.get().getTicket(),
                    isOpenEffect,
                    binding.audioSwitch.isOn() ? 2 : 1,
                    roomInfo.getLimitType(),
                    roomInfo.isPureMode())
                    .compose(bindToLifecycle())
                    .subscribe(callBack);
            StatisticManager.Instance().sortLogFileByLastModified();
        } else if (AvRoomDataManager.get().isRoomAdmin() || SuperAdminUtil.isSuperAdmin()) {
            //房主设置过房管，超管可操作
            roomSettingModel.updateByAdmin(
                    roomInfo.getUid(),
                    title, null,
                    roomInfo.getIntroduction(),
                    password,
                    tag,
                    roomTagId,
                    AuthModel.get().getCurrentUid(),
                    AuthModel.get().getTicket(),
                    isOpenEffect,
                    binding.audioSwitch.isOn() ? 2 : 1,
                    roomInfo.isPureMode())
                    .compose(bindToLifecycle())
                    .subscribe(callBack);
        }
    }


    @Override
    public void onLabelClick(View label, String data, int position) {
        if (!ListUtils.isListEmpty(tagInfoList)) {
            selectedTagInfo = tagInfoList.get(position);
        }
        selectedLabel = data;
        labelsView.setSelects(position);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.black_layout:
                RoomBlackListActivity.start(this);
                break;
            case R.id.layout_label:
                // The stub is inflated only once, and the same layout is shown again on later
                // clicks.
                if (labelLayout == null) {
                    labelLayout = binding.labelsStub.getViewStub().inflate();
                    labelsView = labelLayout.findViewById(R.id.labels_view);
                }
                labelLayout.setVisibility(View.VISIBLE);
                // Returning true consumes every touch on the overlay, so views underneath do not
                // receive touches while it is shown.
                labelLayout.setOnTouchListener((v, event) -> true);
                labelVisible = true;
                labelLayout.findViewById(R.id.iv_close_label).setOnClickListener(v -> {
                    labelLayout.setVisibility(View.GONE);
                    labelVisible = false;
                });
                labelLayout.findViewById(R.id.tv_select_lable).setOnClickListener(v -> {
                    labelLayout.setVisibility(View.GONE);
                    labelVisible = false;
                    // The update is sent only for a non-empty label that differs from the stored
                    // room tag.
                    if (!TextUtils.isEmpty(selectedLabel) && !selectedLabel.equals(roomInfo.getRoomTag())) {
                        updateRoomInfo(null, null, selectedLabel);
                    }
                });
                labelsView.setOnLabelClickListener(this);
                // The tag list is requested again on every opening, and the result rebuilds the
                // labels.
                getMvpPresenter().loadRoomTags();
                break;
            case R.id.layout_room_name_edit:
                // Mode 0 opens the name dialog with the current name. An unchanged name sends no
                // request.
                RoomInputDialog dialog = new RoomInputDialog(RoomSettingActivity.this, 0, binding.roomNameText.getText().toString());
                dialog.show();
                dialog.setOnInputListener(new RoomInputDialog.RoomNameInputListener() {
                    @Override
                    public void onInputName(String newName) {
                        if (newName.equals(roomInfo.getTitle())) {
                            return;
                        }
                        updateRoomInfo(newName, null, null);
                    }
                });
                break;
            case R.id.manager_layout:
                RoomManagerListActivity.start(this);
                break;
            case R.id.member_screen_ban_layout:
                RoomScreenBanAcitivty.start(this);
                break;
            case R.id.room_assistant_setting:
                RoomAssistantSettingActivity.start(this);
                break;
            case R.id.room_bg_layout:
                CommonWebViewActivity.start(this, UriProvider.getRoomBg());
                break;
            case R.id.room_data_layout:
                CommonWebViewActivity.start(this, UriProvider.roomData());
                break;
            case R.id.tv_pwd:
                // The password dialog is preset with the decrypted password currently shown in
                // confirmText.
                RoomInputDialog pwdDialog = new RoomInputDialog(RoomSettingActivity.this, 1, binding.confirmText.getText().toString());
                pwdDialog.setOnInputListener(new RoomInputDialog.RoomNameInputListener() {
                    @Override
                    public void onInputPwd(String newPwd) {
                        String encode = EncryptUtil.encrypt(newPwd);
                        if (encode.equals(roomInfo.getRoomPwd())) {
                            return;
                        }
                        updateRoomInfo(null, encode, null);
                    }
                });
                pwdDialog.show();
                break;
        }
    }

    @Override
    public void onResultRequestTagAllSuccess(List<RoomSettingTabInfo> roomTagInfoList) {
        // The list is stored before the empty check, so onLabelClick's guard sees the latest
        // result even when it is empty.
        this.tagInfoList = roomTagInfoList;
        if (ListUtils.isListEmpty(roomTagInfoList)) {
            toast("房间标签为空");
            return;
        }
        labelNames = new ArrayList<>();
        for (RoomSettingTabInfo info : roomTagInfoList) {
            labelNames.add(info.getName());
        }
        // The cast is valid because labelNames is built as an ArrayList just above.
        labelsView.setLabels((ArrayList<String>) labelNames);

        if (roomInfo != null
                && !TextUtils.isEmpty(roomInfo.getRoomTag())
                && labelNames.contains(roomInfo.getRoomTag())) {
            // The room's tag is preselected by its index among the names. Example: tags A, B, C
            // with room tag B select index 1.
            labelsView.setSelects(labelNames.indexOf(roomInfo.getRoomTag()));
        }
    }

    @Override
    public void onResultRequestTagAllFail(String errorMsg) {
        toast(errorMsg);
    }

    @Override
    public void reQuestRoomInfo(RoomInfo roomInfo) {
        AvRoomDataManager.get().mCurrentRoomInfo = roomInfo;
        refreshSwitches(roomInfo);
    }

    /**
     * Sets every toggle, and the pure-mode and leave-mode tips, from the given room. The assistant
     * switch and save hint are left unchanged when the room has no helper.
     */
    private void refreshSwitches(RoomInfo roomInfo) {
        //礼物特效
        binding.giftSwitch.setOn(roomInfo.isHasAnimationEffect());
        //公屏开关
        binding.screenSwitch.setOn(!roomInfo.isCloseScreen());
        // 排麦模式开关
        binding.queuingMicroModeSwitch.setOn(roomInfo.getRoomModeType() == RoomModeType.OPEN_MICRO_MODE.intValue() ? true : false);
        //礼物积分开关
        binding.giftVarModeSwitch.setOn(roomInfo.isShowGiftValue());
        //纯净模式
        binding.roomPureModeSwitch.setOn(roomInfo.isPureMode());
        binding.roomPureModeTipText.setVisibility(roomInfo.isPureMode() ? View.VISIBLE : View.GONE);
        //离开模式
        binding.leaveModeSwitch.setOn(roomInfo.isLeaveMode());
        binding.leaveModeTipText.setVisibility(roomInfo.isLeaveMode() ? View.VISIBLE : View.GONE);

        if (roomInfo.getRoomHelper() != null) {
            binding.roomAssistantSwitch.setOn(roomInfo.getRoomHelper().getHelperSwitch());
            binding.saveText.setVisibility(roomInfo.getRoomHelper().getHelperSwitch() ? View.VISIBLE : View.GONE);
        }
    }

    public void updateRoomInfoSuccess(RoomInfo roomInfo) {
    }

    /**
     * Dismisses the progress dialog and shows the error text.
     */
    public void updateRoomInfoFail(String errorMsg) {
        getDialogManager().dismissDialog();
        toast(errorMsg);
    }

    @Override
    public void onSuccessToFinish() {
        finish();
    }

    @Override
    public void onFailToToast(String msg) {
        toast(msg);
    }

    @Override
    public void onUpdateRoomPureMode(RoomInfo roomInfo) {
        getDialogManager().dismissDialog();
        refreshSwitches(roomInfo);
        sendRoomPureModeMsg(roomInfo.isPureMode());
    }

    /**
     * Clears the mic for leave mode and then asks the presenter to open it. Integer.MIN_VALUE from
     * getMicPosition is treated as the owner not holding any mic.
     */
    private void downMicAndKick() {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }
        int curMicPosition = AvRoomDataManager.get().getMicPosition(roomInfo.getUid());
        if (curMicPosition != Integer.MIN_VALUE) {

            // With the owner on a mic, that mic is taken down first. Leave mode opens in the
            // success callback, and a failure only dismisses the progress dialog.
            IMNetEaseManager.get().downMicroPhoneBySdk(curMicPosition, new HttpCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    getDialogManager().dismissDialog();
                    getMvpPresenter().openLeaveMode(AvRoomDataManager.get().getRoomUid());
                }

                @Override
                public void onFail(int code, String error) {
                    getDialogManager().dismissDialog();
                }

                @Override
                public void onSubscribe(Disposable disposable) {
                    ImCallbackHelper.onSubscribe(this, disposable);
                }
            });
            //下麦成功,先踢出去
            if (curMicPosition != -1) {
                RoomQueueInfo roomQueueInfo = AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(-1);
                if (roomQueueInfo == null || roomQueueInfo.mChatRoomMember == null) {
                    return;
                }
                ChatRoomMember chatRoomMember = roomQueueInfo.mChatRoomMember;
                // The user id and nick are copied out before the asynchronous calls, so later
                // changes to the queue entry do not affect the kick message.
                final long kickIndex = chatRoomMember.getUserId();
                String nick = chatRoomMember.getNick();
                IMNetEaseManager.get().downMicroPhoneBySdk(-1, new HttpCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // The kick message is sent only after the -1 down-mic succeeds. Its
                        // failure is only printed.
                        IMNetEaseManager.get().sendKickMicroMsg(kickIndex, nick, roomInfo.getRoomId())
                                .subscribe(chatRoomMessage -> {
                                    KickModel.get().onSendRoomMessageSuccess(chatRoomMessage);
                                }, throwable -> {
                                    throwable.printStackTrace();
                                });
                    }

                    @Override
                    public void onFail(int code, String error) {

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        ImCallbackHelper.onSubscribe(this, disposable);
                    }
                });
            }
        } else {
            // With the owner off the mic and nobody at -1, leave mode opens directly. Otherwise
            // the occupant of -1 is taken down first, and leave mode and the kick message follow
            // on success.
            RoomQueueInfo roomQueueInfo = AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(-1);
            if (roomQueueInfo == null || roomQueueInfo.mChatRoomMember == null) {
                getMvpPresenter().openLeaveMode(AvRoomDataManager.get().getRoomUid());
                return;
            }
            ChatRoomMember chatRoomMember = roomQueueInfo.mChatRoomMember;
            final long kickIndex = chatRoomMember.getUserId();
            final String nick = chatRoomMember.getNick();
            IMNetEaseManager.get().downMicroPhoneBySdk(-1, new HttpCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    getDialogManager().dismissDialog();
                    getMvpPresenter().openLeaveMode(AvRoomDataManager.get().getRoomUid());
                    //下麦成功,先踢出去
                    IMNetEaseManager.get().sendKickMicroMsg(kickIndex, nick, roomInfo.getRoomId())
                            .subscribe(chatRoomMessage -> {
                                KickModel.get().onSendRoomMessageSuccess(chatRoomMessage);
                            }, throwable -> {
                                throwable.printStackTrace();
                            });

                }

                @Override
                public void onFail(int code, String error) {
                    getDialogManager().dismissDialog();
                }

                @Override
                public void onSubscribe(Disposable disposable) {
                    ImCallbackHelper.onSubscribe(this, disposable);
                }
            });
        }
    }

    @Override
    public void leaveModeOpenSuccess() {
        // Each leave-mode callback dismisses the progress dialog shown when the switch was
        // toggled. The switch itself is repainted later by room events.
        getDialogManager().dismissDialog();
    }

    @Override
    public void leaveModeOpenFail(String errorMsg) {
        getDialogManager().dismissDialog();
    }

    @Override
    public void leaveModeCloseSuccess() {
        getDialogManager().dismissDialog();
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }
    }

    @Override
    public void leaveModeCloseFail(String errorMsg) {
        getDialogManager().dismissDialog();

    }

    public void sendRoomPureModeMsg(boolean pureMode) {
        // Builds a room notice with attachment values 20 and 204, carrying the text for the new
        // state, and sends it to the current room. On success the sent message is passed to
        // addMessagesImmediately, and an error is only printed.
        String srt = pureMode ? "管理员开启纯净模式，砸蛋消息将不在当前房间公屏展示" : "管理员关闭纯净模式";

        RoomMessageViewNoticeInfo roomMessageViewNoticeInfo =
                new RoomMessageViewNoticeInfo();
        roomMessageViewNoticeInfo.setTips(srt);
        //204 为 房间纯净模式
        RoomNoticeAttachment giftMsgAttachment =
                new RoomNoticeAttachment(20, 204);
        giftMsgAttachment.setRoomMessageViewNoticeInfo(roomMessageViewNoticeInfo);
        ChatRoomMessage giftMessage = ChatRoomMessageBuilder.createCustomMessage(
                AvRoomDataManager.get().getRoomId(),
                giftMsgAttachment);

        IMNetEaseManager.get().sendChatRoomMessage(giftMessage, false)
                .subscribe((chatRoomMessage, throwable) -> {
                    if (throwable != null) {
                        throwable.printStackTrace();
                    } else {
                        IMNetEaseManager.get().addMessagesImmediately(chatRoomMessage);
                    }
                });

    }

    /**
     * Closes the screen on a KickOutEvent. The subscription is delivered on the main thread, as
     * the annotation sets.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKickedOutEvent(KickOutEvent event) {
        finish();
    }

    @Override
    protected void onReceiveChatRoomEvent(RoomEvent roomEvent) {
        super.onReceiveChatRoomEvent(roomEvent);
        // Event 2 always closes the screen. Event 12 closes it, after a toast, only when isOwner
        // is true for the event's account.
        switch (roomEvent.getEvent()) {
            case 2:
                finish();
                break;
            case 12:
                if (AvRoomDataManager.get().isOwner(roomEvent.getAccount())) {
                    toast(R.string.remove_room_manager);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        // The status bar is made transparent and switched to light mode after the base setup runs.
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
    }

    @Override
    protected boolean needSteepStateBar() {
        return true;
    }
}
