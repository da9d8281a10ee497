/*
 * Shows the claim results for one red packet. start passes a ClaimRedpacketVo in the intent, and
 * onCreate reads it and feeds it to ClaimResultAdapter in a vertical RecyclerView. The record
 * button opens RecordRedpacketActivity while this dialog stays open. Each destroy, including one
 * caused by logout or a RedPacketFinishEvent, tells RedPacketManager the dialog has finished.
 */
package com.dratavan.erban.avroom.redpacket.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dratavan.erban.R;
import com.dratavan.erban.avroom.redpacket.RedPacketFinishEvent;
import com.dratavan.erban.avroom.redpacket.dialog.adapter.ClaimResultAdapter;
import com.dratavan.erban.avroom.redpacket.manager.RedPacketManager;
import com.dratavan.erban.avroom.redpacket.record.RecordRedpacketActivity;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.xchat_android_core.auth.event.LogoutEvent;
import com.dratavan.xchat_android_core.redPacket.bean_in99.ClaimRedpacketVo;
import com.dratavan.xchat_android_library.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 抢红包结果页面
 */
public class ReceivedRedPacketResultActivityDialog extends BaseActivity {
    private static String EXTRA_RED_PACKET = "red_packet";
    /**
     * Intent key for the ClaimRedpacketVo that start writes and onCreate reads.
     */
    private static String EXTRA_CLAIM_VO = "claim_red_packet_vo";

    @BindView(R.id.rp_recycler_view)
    RecyclerView recyclerView;

    private ClaimRedpacketVo claimVo;

    /**
     * Unlike the received-packet dialog's start, this one sends a null vo as well, and onCreate
     * then shows a toast and finishes. FLAG_ACTIVITY_NEW_TASK is needed when the caller passes a
     * non-Activity context such as the application.
     */
    public static void start(Context context, ClaimRedpacketVo claimVo) {
        Intent intent = new Intent(context, ReceivedRedPacketResultActivityDialog.class);
        intent.putExtra(EXTRA_CLAIM_VO, claimVo);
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

        if (getIntent().getSerializableExtra(EXTRA_CLAIM_VO) != null) {
            claimVo = (ClaimRedpacketVo) getIntent().getSerializableExtra(EXTRA_CLAIM_VO);
        }

        if (claimVo == null) {
            ToastUtils.show("数据异常，请重新打开");
            finish();
            return;
        }

        // The linear layout manager lists the entries top to bottom, and the adapter receives the
        // whole vo.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new ClaimResultAdapter(context, claimVo));
        // Registration comes after the data check, so a dialog that closes for missing data never
        // subscribes.
        EventBus.getDefault().register(this);
    }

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


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // This runs on every destroy, and it is how claims that end in this dialog are reported to
        // the manager.
        RedPacketManager.get().onDialogFinished();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(RedPacketFinishEvent event) {
        finish();
    }
}
