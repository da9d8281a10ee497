/*
 * Shows a received red packet and lets the user claim it. start passes a ClaimRedpacketVo in the
 * intent, and initStatus reads its claim status to forward to
 * ReceivedRedPacketResultActivityDialog, show the open button or show the invalid view. Tapping
 * open either claims through RedPacketModel or, for a full packet that can't be opened here,
 * enters the packet's room. claimStatus is shared state: set from the intent, overwritten by the
 * claim response and read in onDestroy to decide whether to notify RedPacketManager. The dialog
 * also closes itself on logout or on a RedPacketFinishEvent.
 */
package com.dratavan.erban.avroom.redpacket.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.evveza.im.business.chatroom.ChatRoomMessageBuilder;
import com.evveza.im.business.chatroom.entity.ChatRoomMessage;
import com.dratavan.erban.R;
import com.dratavan.erban.application.XChatApplication;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.avroom.redpacket.RedPacketFinishEvent;
import com.dratavan.erban.avroom.redpacket.manager.RedPacketManager;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.auth.event.LogoutEvent;
import com.dratavan.xchat_android_core.im.custom.bean.NewRedPacketReceiveAttachment;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.redPacket.RedPacketModel;
import com.dratavan.xchat_android_core.redPacket.bean_in99.ClaimRedpacketUserVo;
import com.dratavan.xchat_android_core.redPacket.bean_in99.ClaimRedpacketVo;
import com.dratavan.xchat_android_core.redPacket.bean_in99.RedPacket;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.utils.TextUtils;
import com.dratavan.xchat_android_library.utils.DensityUtils;
import com.dratavan.xchat_android_library.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 收到红包页面
 */
public class ReceivedRedPacketActivityDialog extends BaseActivity {
    /**
     * Intent key under which start stores the serializable ClaimRedpacketVo and initStatus reads
     * it back.
     */
    private static String EXTRA_RED_PACKET_INFO = "red_packet_info";

    @BindView(R.id.rl_rp_bg)
    View rpBg;
    @BindView(R.id.rp_user_layout)
    RedpacketUserInfoView infoView;
    @BindView(R.id.rp_msg)
    TextView tvMsg;
    @BindView(R.id.v_rp_invalid)
    View vInvalid;
    @BindView(R.id.ll_rp_open)
    LinearLayout llOpenBg;
    @BindView(R.id.anim_view)
    View viewAnim;

    /**
     * The packet being shown; it stays null if the extra is missing, and initStatus then closes
     * the dialog.
     */
    private ClaimRedpacketVo claimVo;
    /**
     * True for every type except 2, so an unknown type is handled as a room packet; it picks the
     * sizes, images and claim path.
     */
    private boolean isRoomRedPacket;
    /**
     * -1 until the intent is read. After that the branches below use 1 to show the open button
     * (and, after a claim, to mean the claim succeeded), 2 for already claimed, 3 for invalid and
     * 4 for showing the result.
     */
    private int claimStatus = -1;

    /**
     * A null packet is only logged and nothing starts. FLAG_ACTIVITY_NEW_TASK is added for a
     * non-Activity context because Android requires it when an activity is started from outside an
     * activity.
     */
    public static void start(Context context, ClaimRedpacketVo redPacket) {
        if (redPacket != null) {
            Intent intent = new Intent(context, ReceivedRedPacketActivityDialog.class);
            intent.putExtra(EXTRA_RED_PACKET_INFO, redPacket);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else {
            Logger.e("show RoomRedpacketDialog fail, redPacket is null");
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.red_packet_dialog);
        ButterKnife.bind(this);
        initStatus();
        // Registration runs after initStatus even when it has already called finish, because
        // finish does not end onCreate; onDestroy unregisters in every case.
        EventBus.getDefault().register(this);
    }

    private void initStatus() {

        if (getIntent().getSerializableExtra(EXTRA_RED_PACKET_INFO) != null) {
            claimVo = (ClaimRedpacketVo) getIntent().getSerializableExtra(EXTRA_RED_PACKET_INFO);
        }

        if (claimVo == null) {
            ToastUtils.show("数据异常，请重新打开");
            finish();
            return;
        }

        claimStatus = claimVo.getClaimRedpacketStatus();
        isRoomRedPacket = claimVo.getType() != 2;

        // Already claimed (2) or already opened (4): there is nothing to open, so the dialog goes
        // straight to the result list and closes. claimStatus keeps that value, so onDestroy
        // notifies the manager for 2 but not for 4.
        if (claimStatus == 2 || claimStatus == 4) {
            ReceivedRedPacketResultActivityDialog.start(this, claimVo);
            finish();
            return;
        }

        if (claimStatus == 1) {
            //  获取红包成功
            bindRedPacketView();
        } else if (claimStatus == 3) {
            //  红包失效
            viewAnim.setVisibility(View.GONE);
            llOpenBg.setVisibility(View.GONE);
            tvMsg.setVisibility(View.GONE);
            vInvalid.setVisibility(View.VISIBLE);
        } else {
            //  数据异常
            ToastUtils.show("数据异常，请重新打开");
            // Any other status, for example 0, is treated as bad data.
            finish();
        }
    }


    private void bindRedPacketView() {
        infoView.setUserInfo(claimVo.getSenderNick(),
                claimVo.getSenderAvatar(),
                claimVo.getSenderExperUrl(),
                claimVo.getSenderNobleId(),
                claimVo.getSenderUid());
        tvMsg.setText(claimVo.getMessage());

        // The open button is square: 110 dp with a 50 dp bottom margin for a room packet, and 240
        // dp with a 10 dp margin for a full packet.
        int height = DensityUtils.dip2px(context, isRoomRedPacket ? 110.0F : 240.0F);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llOpenBg.getLayoutParams();
        layoutParams.width = height;
        layoutParams.height = height;
        layoutParams.bottomMargin = DensityUtils.dip2px(context, isRoomRedPacket ? 50.0F : 10.0F);
        llOpenBg.setLayoutParams(layoutParams);

        rpBg.setBackgroundResource(isRoomRedPacket ? R.mipmap.rp_room_bg : R.mipmap.rp_full_bg);

        // A room packet can always be opened here. A full packet can be opened only when the
        // current room shows room red packets; otherwise the button becomes a go-to-room button.
        // When the packet can be opened, the manager is given a RedPacket carrying its room id and
        // packet id.
        if (isRoomRedPacket || AvRoomDataManager.get().isShowRoomRedPacket()) {
            //  room
            llOpenBg.setBackgroundResource(isRoomRedPacket ? R.mipmap.rp_room_btn_open : R.mipmap.rp_full_btn_open);
            if (!isRoomRedPacket) {
                llOpenBg.setGravity(Gravity.CENTER_HORIZONTAL);
                // Full-packet open art: the content is centred and pushed 106 dp down inside the
                // larger button.
                llOpenBg.setPadding(0, DensityUtils.dip2px(context, 106.0F), 0, 0);
            }
            RedPacket redPacket = new RedPacket();
            redPacket.setRoomId(claimVo.getRoomId());
            redPacket.setRedPacketId(claimVo.getRedPacketId());
            RedPacketManager.get().onShowRedPacket(redPacket);
        } else {
            //  full ，go to room
            llOpenBg.setBackgroundResource(R.mipmap.rp_full_btn_goto);
            // Go-to-room art: the content is pushed 50 dp down, with no gravity change.
            llOpenBg.setPadding(0, DensityUtils.dip2px(context, 50.0F), 0, 0);
        }
    }

    @OnClick({R.id.iv_close, R.id.v_rp_open})
    void viewClick(View view) {
        // Claim path: a room packet is claimed directly. A full packet is claimed only when the
        // current room shows room packets and its id equals the packet's room id; otherwise
        // AVRoomActivity opens the packet's room and this dialog closes.
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.v_rp_open:
                if (isRoomRedPacket) {
                    claimRedPacket();
                } else if (AvRoomDataManager.get().isShowRoomRedPacket() && AvRoomDataManager.get().getRoomId() == claimVo.getRoomId()) {
                    //  room open
                    claimRedPacket();
                } else {
                    //  enter room
                    AVRoomActivity.start(context, claimVo.getRoomId(), false, true);
                    finish();
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops the rotation that startOpenAnimation may have set on the view.
        viewAnim.clearAnimation();
        //  close
        if (claimStatus == -1 || claimStatus == 2 || claimStatus == 3) {
            // Only -1, 2 and 3 notify RedPacketManager here. Statuses 1 and 4 are the ones that,
            // after a claim, start the result dialog, and that dialog notifies the manager from
            // its own onDestroy.
            RedPacketManager.get().onDialogFinished();
        }
    }

    /**
     * @param result 接口调用结果
     */
    private void handleClaimResult(ClaimRedpacketVo result) {

        //  判断是否为同一个红包
        if (!isSameRedPacket(result)) {
            // A response for a different packet id closes the dialog with a toast, so another
            // packet's result is never shown.
            Logger.e("invalid redPacket.");
            ToastUtils.show("领取失败，该红包为无效红包。");
            finish();
            return;
        }

        // The server's status replaces the one from the intent; onDestroy reads this value later.
        claimStatus = result.getClaimRedpacketStatus();

        switch (claimStatus) {
            // Status 1 (just claimed) first posts the claim message to the chat room, then falls
            // through to case 4 and opens the result dialog.
            case 1:
                sendReceiveMessage(result);
            case 4:
                //  open success, show result
                ReceivedRedPacketResultActivityDialog.start(XChatApplication.instance(), result);
                finish();
                break;
            case 2:
                //  already claimed
                finish();
                ToastUtils.show("您已经抢过该红包！");
                break;
            case 3:
                //  invalid
                viewAnim.clearAnimation();
                // Invalid: the spinning view and the button give way to the invalid view, and the
                // dialog stays open.
                viewAnim.setVisibility(View.GONE);
                llOpenBg.setVisibility(View.GONE);
                tvMsg.setVisibility(View.GONE);
                vInvalid.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 是否为同一个红包
     */
    private boolean isSameRedPacket(ClaimRedpacketVo bean) {
        // Only the packet ids are compared; handleClaimResult rejects a response whose id differs
        // from the shown packet.
        return claimVo.getRedPacketId() == bean.getRedPacketId();
    }


    /**
     * 向聊天室发送领取结果消息
     */
    @SuppressLint("CheckResult")
    private void sendReceiveMessage(ClaimRedpacketVo data) {
        if (data == null) {
            return;
        }

        // Nothing is sent without the claim details, because the claimed amount comes from them.
        ClaimRedpacketUserVo claimRedpacketUser = data.getClaimRedpacketUser();
        if (claimRedpacketUser == null) {
            return;
        }

        NewRedPacketReceiveAttachment attachment = new NewRedPacketReceiveAttachment();
        // An empty sender or receiver nick is replaced by the same placeholder name.
        attachment.setSendNick(TextUtils.isEmptyText(data.getSenderNick()) ? "神秘人" : data.getSenderNick());
        // The sender uid and packet id come from the shown packet, which handleClaimResult has
        // already matched to this response by id.
        attachment.setSendUid(claimVo.getSenderUid());
        attachment.setClaimedAmount(claimRedpacketUser.getClaimedAmount());
        attachment.setRedPacketId(claimVo.getRedPacketId());
        attachment.setReceiveUid(AuthModel.get().getCurrentUid());
        UserInfo userInfo = UserModel.get().getCacheLoginUserInfo();
        String nick = userInfo != null ? userInfo.getNick() : null;
        attachment.setReceiveNick(TextUtils.isEmptyText(nick) ? "神秘人" : nick);
        // The message is built for the room the user is in now, while sendMessage is given the
        // packet's room id.
        ChatRoomMessage message = ChatRoomMessageBuilder.createCustomMessage(AvRoomDataManager.get().getRoomId(), attachment);
        RedPacketModel.get().sendMessage(claimVo.getRoomId(), message);
    }

    /**
     * 领取红包
     */
    @SuppressLint("CheckResult")
    private void claimRedPacket() {
        // The open button is hidden and the animation starts before the request returns. On
        // failure a toast is shown and the open button is restored.
        startOpenAnimation();

        // A successful response goes to handleClaimResult, which decides what replaces the running
        // animation; failure text comes from the server response when there is one.
        long redPacketId = claimVo.getRedPacketId();
        RedPacketModel.get().receiveRedPacket(redPacketId)
                .compose(bindToLifecycle())
                .subscribe(result -> {
                    if (result != null) {
                        if (result.isSuccess()) {
                            //  领取成功
                            handleClaimResult(result.getData());
                        } else {
                            stopOpenAnimation();
                            ToastUtils.show(result.getMessage());
                        }
                    } else {
                        stopOpenAnimation();
                        ToastUtils.show("领红包失败，数据异常");
                    }
                }, e -> {
                    stopOpenAnimation();
                    ToastUtils.show("网络异常，领取失败");
                });
    }

    private void startOpenAnimation() {
        // Shows the animation view in place of the open button and spins it with a new
        // Rotate3dAnimation on each call.
        viewAnim.setVisibility(View.VISIBLE);
        llOpenBg.setVisibility(View.GONE);
        Rotate3dAnimation rotateAnimation = new Rotate3dAnimation();
        viewAnim.setAnimation(rotateAnimation);
        rotateAnimation.start();
    }

    private void stopOpenAnimation() {
        // Undoes startOpenAnimation: clears the animation and brings the open button back so the
        // user can tap again.
        viewAnim.clearAnimation();
        viewAnim.setVisibility(View.GONE);
        llOpenBg.setVisibility(View.VISIBLE);
    }

    /**
     * Both subscribers run on the main thread and only close the dialog, one on logout and one
     * when a RedPacketFinishEvent is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(RedPacketFinishEvent event) {
        finish();
    }


}
