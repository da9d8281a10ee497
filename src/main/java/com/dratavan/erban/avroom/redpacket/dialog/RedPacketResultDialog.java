/*
 * Shows the same red packet claim result as the activity version, but as an in-place dialog. The
 * packet, the claim result and a detach listener come through its package-private constructor.
 * onCreate inflates the shared result layout and fills the list through the result adapter. The
 * close icon dismisses the dialog and the record label opens the record screen. When the dialog's
 * window detaches, the listener is called with true.
 */
package com.dratavan.erban.avroom.redpacket.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dratavan.erban.R;
import com.dratavan.erban.avroom.redpacket.dialog.adapter.RedPacketResultAdapter;
import com.dratavan.erban.avroom.redpacket.record.RecordRedpacketActivity;
import com.dratavan.xchat_android_core.redPacket.bean_in99.ClaimRedpacketVo;
import com.dratavan.xchat_android_core.redPacket.bean_in99.RedPacket;

/**
 * 展示红包领取结果
 */

public class RedPacketResultDialog extends AppCompatDialog {
    @BindView(R.id.rp_recycler_view)
    RecyclerView recyclerView;

    private RedPacket redPacket;
    private ClaimRedpacketVo claimRedpacketVo;
    private Context context;
    private RedPacketDialog.DetachListener listener;

    RedPacketResultDialog(Context context, RedPacket redPacket, ClaimRedpacketVo claimRedpacketVo, RedPacketDialog.DetachListener listener) {
        // The translucent no-title theme is applied at construction time. The context is kept for
        // the layout manager, the adapter and the record screen.
        super(context, R.style.TranslucentNoTitle);
        this.context = context;
        this.redPacket = redPacket;
        this.claimRedpacketVo = claimRedpacketVo;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.red_packet_result_dialog);
        ButterKnife.bind(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new RedPacketResultAdapter(context, redPacket, claimRedpacketVo));
    }

    /**
     * Closing uses dismiss rather than finishing an activity. The detach callback below then
     * follows when the window goes away.
     */
    @OnClick({R.id.iv_close, R.id.tv_record})
    void viewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_record:
                RecordRedpacketActivity.start(context);
                break;
            default:
                break;
        }
    }

    /**
     * This runs on every window detach, including the one caused by the close icon, and always
     * passes true. A null listener is skipped.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (listener != null)
            listener.onDetach(true);
    }

}
