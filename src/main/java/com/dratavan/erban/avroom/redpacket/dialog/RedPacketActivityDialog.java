/*
 * Shows one room red packet in an Activity styled as a dialog, launched through start with the
 * packet carried as a Serializable intent extra. onCreate binds the views, reads the packet back,
 * fills the card and only then registers with EventBus, so a missing packet finishes the screen
 * before registration. Tapping open either asks RedPacketModel to claim the packet or, when it is
 * full and the current room can't take the claim, jumps into the packet's room. A claim result is
 * checked against the packet id and routed by claimStatus, which onDestroy reads again to decide
 * whether RedPacketManager is told the packet was closed.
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
import com.dratavan.erban.avroom.redpacket.manager.RedPacketManager;
import com.dratavan.erban.avroom.redpacket.RedPacketFinishEvent;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.utils.InputMethodLeakFixer;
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
import com.dratavan.xchat_android_library.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p> 房间红包：用Activity模拟dialog </p>
 */
public class RedPacketActivityDialog extends BaseActivity {

    /**
     * Intent extra key written by start and read back by loadPacket; both sides must use the same
     * key.
     */
    private static String RED_PACKET_KEY = "red_packet";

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

    private RedPacket redPacket;
    /**
     * Stays -1 until a matching claim result arrives in handleClaimResult; onDestroy reads it to
     * choose between reporting a close and leaving it to the result screen.
     */
    private int claimStatus = -1; // 领取状态
    /**
     * True when the packet is not full; fixed once in loadPacket and used for the background, the
     * open button and whether a claim is allowed from any room.
     */
    private boolean notFull;

    /**
     * A null packet is only logged, so nothing is launched.
     */
    public static void start(Context context, RedPacket redPacket) {
        if (redPacket == null) {
            Logger.e("show RoomRedpacketDialog fail, redPacket is null");
            return;
        }
        Intent intent = new Intent(context, RedPacketActivityDialog.class);
        intent.putExtra(RED_PACKET_KEY, redPacket);
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a context that
        // is not an Activity; without it the call throws.
        if (!(context instanceof Activity)) {
            //如 Application context
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.red_packet_dialog);
        ButterKnife.bind(this);
        // Returning here skips EventBus registration, so logout and finish events never reach a
        // screen that is already finishing.
        if (!loadPacket()) {
            return;
        }
        bindPacketInfo();
        EventBus.getDefault().register(this);
    }

    /**
     * Returns false after a toast and finish when the extra is absent; only on success is notFull
     * set.
     */
    private boolean loadPacket() {
        if (getIntent().getSerializableExtra(RED_PACKET_KEY) != null) {
            redPacket = (RedPacket) getIntent().getSerializableExtra(RED_PACKET_KEY);
        }

        if (redPacket == null) {
            ToastUtils.show("数据异常，请重新打开");
            finish();
            return false;
        }

        notFull = !redPacket.isFull();
        return true;
    }

    private void bindPacketInfo() {
        infoView.setUserInfo(redPacket.getNick(), redPacket.getAvatar(), redPacket.getExperUrl(), redPacket.getNobleId(), redPacket.getUid());
        tvMsg.setText(redPacket.getMessage());
        rpBg.setBackgroundResource(notFull ? R.mipmap.rp_room_bg : R.mipmap.rp_full_bg);
        // A non-full packet, or a full one while the room shows red packets, gets the open button
        // and is cached in RedPacketManager; otherwise the button image sends the user to the
        // room.
        if (notFull || AvRoomDataManager.get().isShowRoomRedPacket()) {
            llOpenBg.setBackgroundResource(R.mipmap.rp_full_btn_open);
            if (!notFull) {
                llOpenBg.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            RedPacketManager.get().cacheRedPacket(redPacket);
        } else {
            llOpenBg.setBackgroundResource(R.mipmap.rp_full_btn_goto);
        }
    }

    @OnClick({R.id.iv_close, R.id.v_rp_open})
    void viewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // The packet is cached again before closing, so it stays known to RedPacketManager
                // after the card is dismissed.
                RedPacketManager.get().cacheRedPacket(redPacket);
                finish();
                break;
            case R.id.v_rp_open:
                // Example: a full packet for room 7 while room 7 is open with red packets shown is
                // claimed here; for room 8 it opens AVRoomActivity for room 7 and finishes. A
                // non-full packet is claimed from anywhere.
                if (notFull) {
                    receivePacket();
                } else if (AvRoomDataManager.get().isShowRoomRedPacket()
                        && AvRoomDataManager.get().getRoomId() == redPacket.getRoomId()) {
                    receivePacket();
                } else {
                    AVRoomActivity.start(context, redPacket.getRoomId(), false, true);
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
        viewAnim.clearAnimation();

        // Status 1 and 4 hand over to the result screen, so only no result (-1), 2 or 3 reports
        // the packet as closed.
        if (claimStatus == -1 || claimStatus == 2 || claimStatus == 3) {
            RedPacketManager.get().onRedPacketClosed();
        }

        InputMethodLeakFixer.fixLeak(this);
    }

    private void handleClaimResult(ClaimRedpacketVo claimRedpacketVo) {
        // On an id mismatch claimStatus stays -1, so onDestroy still reports the packet as closed.
        if (!isSamePacket(claimRedpacketVo)) {
            Logger.e("invalid redPacket.");
            ToastUtils.show("领取失败，该红包为无效红包。");
            finish();
            return;
        }

        claimStatus = claimRedpacketVo.getClaimRedpacketStatus();
        // Status 1 posts the room message and, having no break, falls into 4; both open the result
        // screen and finish. Status 3 swaps the card for the invalid view and keeps the screen
        // open, 2 finishes with a toast, and any other status leaves the animation showing with
        // the open button hidden.
        switch (claimStatus) {
            case 1://抢到了
                sendClaimMessage(claimRedpacketVo);
                // 继续展示领取结果
            case 4:
                // The result screen receives notFull so it can match this card's full or non-full
                // look.
                RedPacketResultActivityDialog.start(XChatApplication.instance(), redPacket, claimRedpacketVo, notFull);
                finish();
                break;
            case 3:
                viewAnim.clearAnimation();
                viewAnim.setVisibility(View.GONE);
                llOpenBg.setVisibility(View.GONE);
                tvMsg.setVisibility(View.GONE);
                vInvalid.setVisibility(View.VISIBLE);
                break;
            case 2:
                finish();
                ToastUtils.show("您已经抢过该红包！");
                break;
            default:
                break;
        }
    }

    private boolean isSamePacket(ClaimRedpacketVo claimRedpacketVo) {
        return redPacket.getRedPacketId() == claimRedpacketVo.getRedPacketId();
    }

    /**
     * 领取红包成功后，向房间发送消息
     */
    @SuppressLint("CheckResult")
    private void sendClaimMessage(ClaimRedpacketVo claimRedpacketVo) {
        // Only reached for status 1; a missing claim or claimer record sends nothing.
        if (claimRedpacketVo == null) return;
        ClaimRedpacketUserVo claimRedpacketUser = claimRedpacketVo.getClaimRedpacketUser();
        if (claimRedpacketUser == null) return;

        NewRedPacketReceiveAttachment attachment = new NewRedPacketReceiveAttachment();
        // Sender uid and packet id come from the local packet, the sender nick from the server
        // result, with a fallback nickname when it is empty.
        attachment.setSendNick(!TextUtils.isEmptyText(claimRedpacketVo.getSenderNick()) ? claimRedpacketVo
                .getSenderNick() : "神秘人");
        attachment.setSendUid(redPacket.getUid());
        attachment.setClaimedAmount(claimRedpacketUser.getClaimedAmount());
        attachment.setRedPacketId(redPacket.getRedPacketId());
        attachment.setReceiveUid(AuthModel.get().getCurrentUid());
        UserInfo info = UserModel.get().getCacheLoginUserInfo();

        String nickName = null;
        if (info != null) {
            nickName = info.getNick();
        }

        // The receiver is the logged-in uid with the cached nick, or the same fallback when no
        // user info or nick is cached.
        attachment.setReceiveNick(TextUtils.isEmptyText(nickName) ? "神秘人" : nickName);
        ChatRoomMessage msg = ChatRoomMessageBuilder.createCustomMessage(AvRoomDataManager.get().getRoomId(), attachment);
        RedPacketModel.get().sendMessage(redPacket.getRoomId(), msg);
    }

    /**
     * 领取红包
     */
    @SuppressLint("CheckResult")
    private void receivePacket() {
        // The open button is hidden while the request runs, which keeps a second tap from starting
        // another claim.
        startOpenAnimation();
        long redPacketId = redPacket.getRedPacketId();
        // bindToLifecycle ends the request with the Activity, so neither callback touches views
        // after the screen is destroyed.
        RedPacketModel.get().receiveRedPacket(redPacketId).compose(bindToLifecycle()).subscribe(claimRedpacketVoServiceResult -> {
            // Only a successful result reaches handleClaimResult. A null result, a server failure
            // or an error shows a toast and brings the open button back for a retry.
            if (claimRedpacketVoServiceResult != null) {
                if (claimRedpacketVoServiceResult.isSuccess()) {
                    handleClaimResult(claimRedpacketVoServiceResult.getData());
                } else {
                    stopOpenAnimation();
                    ToastUtils.show(claimRedpacketVoServiceResult.getMessage());
                }
            } else {
                stopOpenAnimation();
                ToastUtils.show("领红包失败，数据异常");
            }
        }, throwable -> {
            stopOpenAnimation();
            ToastUtils.show("网络异常，领取失败");
        });
    }

    /**
     * Used on every failure path so the user can tap open again.
     */
    private void stopOpenAnimation() {
        viewAnim.clearAnimation();
        viewAnim.setVisibility(View.GONE);
        llOpenBg.setVisibility(View.VISIBLE);
    }

    /**
     * The Rotate3dAnimation is attached to viewAnim, which clearAnimation in stopOpenAnimation,
     * handleClaimResult and onDestroy stops again.
     */
    private void startOpenAnimation() {
        viewAnim.setVisibility(View.VISIBLE);
        llOpenBg.setVisibility(View.GONE);
        Rotate3dAnimation anim = new Rotate3dAnimation();
        viewAnim.setAnimation(anim);
        anim.start();
    }

    /**
     * 注销登录时自动关闭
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
