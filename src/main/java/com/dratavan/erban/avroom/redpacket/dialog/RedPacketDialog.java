/*
 * Shows a room red packet as an AppCompatDialog on the same layout as the Activity version, taking
 * the packet and an optional DetachListener in its constructor. onCreate binds the views and sizes
 * the open button; tapping open claims through RedPacketModel or, for a full packet whose room
 * isn't open here, posts a RedpacketEvent and starts AVRoomActivity. A matching claim result is
 * routed by claimStatus, where statuses 1 and 4 hand over to RedPacketResultDialog with the same
 * listener. onDetachedFromWindow disposes the pending request and calls onDetach(false) when there
 * was no result or the status is 2 or 3.
 */
package com.dratavan.erban.avroom.redpacket.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.utils.InvisibleCharUtil;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.redPacket.RedPacketModel;
import com.dratavan.xchat_android_core.redPacket.bean_in99.ClaimRedpacketUserVo;
import com.dratavan.xchat_android_core.redPacket.bean_in99.ClaimRedpacketVo;
import com.dratavan.xchat_android_core.redPacket.bean_in99.RedPacket;
import com.dratavan.xchat_android_core.redPacket.event.RedpacketEvent;
import com.dratavan.xchat_android_core.utils.TextUtils;
import com.dratavan.xchat_android_library.utils.ActivityStackUtils;
import com.dratavan.xchat_android_library.utils.ToastUtils;
import com.dratavan.xchat_android_library.utils.DensityUtils;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

/**
 * <p> 房间红包弹窗 </p>
 */
public class RedPacketDialog extends AppCompatDialog {

    @BindView(R.id.rl_rp_bg)
    View rpBg;
    @BindView(R.id.rp_user_layout) RedpacketUserInfoView infoView;
    @BindView(R.id.rp_msg)
    TextView tvMsg;
    @BindView(R.id.v_rp_invalid) View vInvalid;
    @BindView(R.id.ll_rp_open) LinearLayout llOpenBg;
    @BindView(R.id.anim_view)
    View viewAnim;

    private Context context;
    private RedPacket packet;
    private DetachListener listener;
    /**
     * Holds the claim request so onDetachedFromWindow can dispose it.
     */
    private Disposable claimDisposable;

    private int claimStatus; // 领取状态
    private boolean notFull;

    /**
     * packet is read at once for isFull, so it must not be null.
     */
    public RedPacketDialog(@NonNull Context context, RedPacket packet, DetachListener listener) {
        super(context);
        this.context = context;
        this.packet = packet;
        this.notFull = !packet.isFull();
        this.listener = listener;
        claimStatus = -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.red_packet_dialog);
        ButterKnife.bind(this);
        bindPacketInfo();
    }

    private void bindPacketInfo() {
        infoView.setUserInfo(packet.getNick(), packet.getAvatar(), packet.getExperUrl(),
                packet.getNobleId(), packet.getUid());
        tvMsg.setText(packet.getMessage());

        // Example: a non-full packet gets a 110dp square button 50dp above the bottom; a full one
        // gets 240dp with a 10dp margin.
        int dimension = DensityUtils.dip2px(context, notFull ? 110.0f : 240.0f);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llOpenBg.getLayoutParams();
        params.width = dimension;
        params.height = dimension;
        params.bottomMargin = DensityUtils.dip2px(context, notFull ? 50.0f : 10.0f);
        llOpenBg.setLayoutParams(params);

        rpBg.setBackgroundResource(notFull ? R.mipmap.rp_room_bg : R.mipmap.rp_full_bg);

        // Whether AVRoomActivity is in the Activity stack decides between the open and go-to
        // images; 106dp or 50dp of top padding positions the button contents.
        if (notFull || ActivityStackUtils.isActivityInStack(context, AVRoomActivity.class.getName())) {
            llOpenBg.setBackgroundResource(notFull ? R.mipmap.rp_room_btn_open : R.mipmap.rp_full_btn_open);
            if (!notFull) {
                llOpenBg.setGravity(Gravity.CENTER_HORIZONTAL);
                llOpenBg.setPadding(0, DensityUtils.dip2px(context, 106.0f), 0, 0);
            }
        } else {
            llOpenBg.setBackgroundResource(R.mipmap.rp_full_btn_goto);
            llOpenBg.setPadding(0, DensityUtils.dip2px(context, 50.0f), 0, 0);
        }
    }

    @OnClick({R.id.iv_close, R.id.v_rp_open})
    void viewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.v_rp_open:
                // A full packet is claimed only while AVRoomActivity is in the stack and its
                // current room id matches the packet's room.
                if (notFull) {
                    receivePacket();
                } else if (ActivityStackUtils.isActivityInStack(context, AVRoomActivity.class.getName())
                        && AvRoomDataManager.get().getRoomId() == packet.getRoomId()) {
                    receivePacket();
                } else {
                    // Dismissing here with claimStatus still -1 also makes onDetachedFromWindow
                    // call onDetach(false).
                    dismiss();
                    EventBus.getDefault().post(new RedpacketEvent(packet, false));
                    AVRoomActivity.start(context, packet.getRoomId(), false, true);
                }
                break;
            default:
                break;
        }
    }

    private void handleClaimResult(ClaimRedpacketVo claimRedpacketVo) {
        // On an id mismatch claimStatus stays -1, so detaching reports onDetach(false).
        if (!isSamePacket(claimRedpacketVo)) {
            Logger.e("invalid redPacket.");
            ToastUtils.show("领取失败，该红包为无效红包。");
            dismiss();
            return;
        }

        // Set before any dismiss below, so onDetachedFromWindow already sees 1 or 4 and leaves the
        // listener to RedPacketResultDialog; dismissing first would fire onDetach(false).
        claimStatus = claimRedpacketVo.getClaimRedpacketStatus();
        switch (claimStatus) {
            case 1://抢到了
                sendClaimMessage(claimRedpacketVo);
                // 继续展示领取结果
            case 4:
                dismiss();
                new RedPacketResultDialog(context, packet, claimRedpacketVo, listener).show();
                break;
            case 3:
                viewAnim.clearAnimation();
                viewAnim.setVisibility(View.GONE);
                llOpenBg.setVisibility(View.GONE);
                tvMsg.setVisibility(View.GONE);
                vInvalid.setVisibility(View.VISIBLE);
                break;
            // Dismissing leads to onDetach(false), since 2 is one of the reported statuses.
            case 2:
                dismiss();
                ToastUtils.show("您已经抢过该红包！");
                break;
            default:
                break;
        }
    }

    private boolean isSamePacket(ClaimRedpacketVo claimRedpacketVo) {
        return packet.getRedPacketId() == claimRedpacketVo.getRedPacketId();
    }

    /**
     * 领取红包成功后，向房间发送消息
     */
    @SuppressLint("CheckResult")
    private void sendClaimMessage(ClaimRedpacketVo claimRedpacketVo) {
        // Unlike the Activity version this posts plain text to the current room, not a custom
        // attachment.
        if (claimRedpacketVo == null) return;

        ClaimRedpacketUserVo claimRedpacketUser = claimRedpacketVo.getClaimRedpacketUser();
        if (claimRedpacketUser == null) return;

        // 构建红包message
        String builder = "我领取了" +
                (!TextUtils.isEmptyText(claimRedpacketVo.getSenderNick()) ?
                        InvisibleCharUtil.replaceInvisible(claimRedpacketVo.getSenderNick()) : "神秘人") +
                "土豪撒的" +
                claimRedpacketUser.getClaimedAmount() +
                "D币";

        // On success the sent message is added to the local list at once; a failure is only
        // logged.
        IMNetEaseManager.get().sendTextMsg(AvRoomDataManager.get().getRoomId(), builder).subscribe((message, throwable) -> {
            if (throwable != null) {
                Logger.e("sendMsg fail", throwable);
            } else {
                IMNetEaseManager.get().addMessagesImmediately(message);
            }
        });
    }

    /**
     * 领取红包
     */
    private void receivePacket() {
        startOpenAnimation();
        long redPacketId = packet.getRedPacketId();
        // Not tied to any lifecycle, so the Disposable is kept and disposed on detach.
        claimDisposable = RedPacketModel.get().receiveRedPacket(redPacketId).subscribe(claimRedpacketVoServiceResult -> {
            if (claimRedpacketVoServiceResult != null) {
                if (claimRedpacketVoServiceResult.isSuccess()) {
                    handleClaimResult(claimRedpacketVoServiceResult.getData());
                } else {
                    resetOpenState();
                    ToastUtils.show(claimRedpacketVoServiceResult.getMessage());
                }
            } else {
                resetOpenState();
                ToastUtils.show("领红包失败，数据异常");
            }
        }, throwable -> {
            resetOpenState();
            ToastUtils.show("网络异常，领取失败");
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        viewAnim.clearAnimation();
        // Disposing stops a late result from touching views or showing a result dialog after
        // dismissal.
        if (claimDisposable != null) {
            claimDisposable.dispose();
        }

        // Statuses 1 and 4 open RedPacketResultDialog, which takes over the listener; other
        // outcomes report onDetach(false).
        if ((claimStatus == -1 || claimStatus == 2 || claimStatus == 3)
                && listener != null) {
            listener.onDetach(false);
        }
    }

    /**
     * Brings the open button back after a failed claim so the user can retry.
     */
    private void resetOpenState() {
        viewAnim.clearAnimation();
        viewAnim.setVisibility(View.GONE);
        llOpenBg.setVisibility(View.VISIBLE);
    }

    private void startOpenAnimation() {
        viewAnim.setVisibility(View.VISIBLE);
        llOpenBg.setVisibility(View.GONE);
        Rotate3dAnimation anim = new Rotate3dAnimation();
        viewAnim.setAnimation(anim);
        anim.start();
    }

    /**
     * This dialog only ever passes false; RedPacketResultDialog receives the same listener.
     */
    public interface DetachListener {
        void onDetach(boolean isGrab);
    }
}
