/*
 * Shows the result of claiming a red packet in a full activity styled as a dialog. Callers use
 * start, which drops the request when either the packet or the claim result is null, and otherwise
 * passes both objects and a room flag as intent extras. onCreate reads them back, picks the
 * background and hands both objects to the result adapter that fills the list. After setup the
 * activity listens on the default EventBus, so a logout or a red packet finish event closes it.
 * onDestroy unregisters and releases the red packet manager.
 */
package com.dratavan.erban.avroom.redpacket.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.redpacket.manager.RedPacketManager;
import com.dratavan.erban.avroom.redpacket.RedPacketFinishEvent;
import com.dratavan.erban.avroom.redpacket.dialog.adapter.RedPacketResultAdapter;
import com.dratavan.erban.avroom.redpacket.record.RecordRedpacketActivity;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.xchat_android_core.auth.event.LogoutEvent;
import com.dratavan.xchat_android_core.redPacket.bean_in99.ClaimRedpacketVo;
import com.dratavan.xchat_android_core.redPacket.bean_in99.RedPacket;
import com.dratavan.xchat_android_library.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RedPacketResultActivityDialog extends BaseActivity {

    private static String RED_PACKET_EXTRA = "red_packet";
    private static String CLAIM_RED_PACKET_VO_EXTRA = "claim_red_packet_vo";
    private static String IS_ROOM_RED_PACKET_EXTRA = "is_room_red_packet";
    @BindView(R.id.rp_recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.rl_rp_bg)
    RelativeLayout mRelativeLayoutBg;

    private RedPacket redPacket;
    private ClaimRedpacketVo claimRedpacketVo;
    private boolean isRoomRedPacket;

    public static void start(Context context, RedPacket redPacket, ClaimRedpacketVo claimRedpacketVo, boolean isRoomRedPacket) {
        if (null == redPacket || null == claimRedpacketVo) {
            Logger.e("show RoomRedpacketDialog fail, redPacket or claimRedpacketVo is null");
            return;
        }

        Intent intent = new Intent(context, RedPacketResultActivityDialog.class);
        intent.putExtra(RED_PACKET_EXTRA, redPacket);
        intent.putExtra(CLAIM_RED_PACKET_VO_EXTRA, claimRedpacketVo);
        intent.putExtra(IS_ROOM_RED_PACKET_EXTRA, isRoomRedPacket);
        // A context that is not an Activity, such as an application or service context, cannot
        // start an activity without FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that
        // case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.red_packet_result_dialog);
        ButterKnife.bind(this);
        // Each extra is read back with getSerializableExtra and left null when absent, so the
        // check below catches an intent that was built without start.
        if (getIntent().getSerializableExtra(RED_PACKET_EXTRA) != null) {
            redPacket = (RedPacket) getIntent().getSerializableExtra(RED_PACKET_EXTRA);
        }
        if (getIntent().getSerializableExtra(CLAIM_RED_PACKET_VO_EXTRA) != null) {
            claimRedpacketVo = (ClaimRedpacketVo) getIntent().getSerializableExtra(CLAIM_RED_PACKET_VO_EXTRA);
        }
        isRoomRedPacket = getIntent().getBooleanExtra(IS_ROOM_RED_PACKET_EXTRA, false);
        // Without both objects the screen shows an error toast and finishes. Returning here means
        // no view is filled and no EventBus registration happens.
        if (redPacket == null || claimRedpacketVo == null) {
            ToastUtils.show("数据异常，请重新打开");
            finish();
            return;
        }
        // Room packets get the room background and all others the full background. The flag
        // defaults to false when the extra is missing.
        mRelativeLayoutBg.setBackgroundResource(isRoomRedPacket ? R.mipmap.rpd_room_bg : R.mipmap.rpd_full_bg);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new RedPacketResultAdapter(context, redPacket, claimRedpacketVo));
        // Registration happens only after validation succeeds. The two subscribers below are then
        // delivered on the main thread.
        EventBus.getDefault().register(this);
    }

    /**
     * The close icon finishes the activity. The record label opens the red packet record screen
     * and leaves this one open underneath.
     */
    @OnClick({R.id.iv_close, R.id.tv_record})
    void viewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_record:
                RecordRedpacketActivity.start(context);
                break;
            default:
                break;
        }
    }

    /**
     * The unregister pairs with the registration in onCreate. release is called on the manager
     * singleton every time this screen is destroyed, including after the early finish in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        RedPacketManager.getInstance().release();
    }

    /**
     * Both events only close the screen; neither handler reads the event's contents.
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
