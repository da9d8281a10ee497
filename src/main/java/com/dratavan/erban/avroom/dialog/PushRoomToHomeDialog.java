/*
 * Full-screen bottom sheet for paying D beans to push a room to the home page with a slogan. It
 * shows the tag and name passed in, follows the shared wallet LiveData for the balance, and asks
 * for a wallet update when it opens. Send checks the balance and the slogan, then calls
 * RoomSettingModel.pushRoomToHome, shows the result or error as a toast and dismisses. The wallet
 * observer and any pending request are released when the dialog detaches from its window.
 */
package com.dratavan.erban.avroom.dialog;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dratavan.erban.R;
import com.dratavan.erban.radish.wallet.RadishWalletManager;
import com.dratavan.xchat_android_core.radish.RadishModel;
import com.dratavan.xchat_android_core.radish.RadishWalletInfo;
import com.dratavan.xchat_android_core.room.model.RoomSettingModel;
import com.dratavan.xchat_android_library.utils.ToastUtils;

import io.reactivex.disposables.Disposable;

public class PushRoomToHomeDialog extends BottomSheetDialog {

    @BindView(R.id.room_tag)
    TextView tvRoomTag;
    @BindView(R.id.room_name)
    TextView tvRoomName;
    @BindView(R.id.surplus_money)
    TextView tvSurplusMoney;
    @BindView(R.id.room_slogan)
    EditText etSlogan;
    @BindView(R.id.btn_send)
    Button btnSend;

    private Context context;
    private Disposable sendDisposable;
    private Observer<RadishWalletInfo> walletObserver;
    /**
     * -1 means no balance has been received yet, and send is refused until the wallet observer
     * sets a real value.
     */
    private long amount = -1;
    private String roomTagText;
    private String roomNameText;
    private long roomId;

    public PushRoomToHomeDialog(@NonNull Context context, long roomId, String roomTagText, String roomNameText) {
        super(context, R.style.ErbanBottomSheetDialogBlack);
        this.context = context;
        this.roomId = roomId;
        this.roomTagText = roomTagText;
        this.roomNameText = roomNameText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_push_room_to_home);
        ButterKnife.bind(this);
        // 设置宽高为全屏。
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics1 = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(outMetrics1);
        // Makes the sheet's window fill the screen in both directions.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        setupViews();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposing the pending request stops its callback from touching the button or calling
        // dismiss after detach.
        if(sendDisposable != null) {
            sendDisposable.dispose();
            sendDisposable = null;
        }
        // observeForever is not tied to any lifecycle, so the observer must be removed by hand or
        // the LiveData keeps this dialog referenced.
        if(walletObserver != null) {
            RadishWalletManager.get().getWalletLiveData().removeObserver(walletObserver);
        }
    }

    private void setupViews() {
        etSlogan.setCursorVisible(false);
        etSlogan.setOnClickListener(v -> etSlogan.setCursorVisible(true));
        tvRoomName.setText(roomNameText);
        tvRoomTag.setText(roomTagText);
        // A null wallet value is ignored, which leaves amount at -1 until real data arrives.
        walletObserver = info -> {
            if (info == null) {
                return;
            }
            amount = info.getAmount();
            tvSurplusMoney.setText(String.valueOf(info.getAmount()));
        };
        RadishWalletManager.get().getWalletLiveData().observeForever(walletObserver);
        // Requests a wallet update; the balance shown comes only from the LiveData observer above.
        RadishModel.get().updateRadishWallet()
                .subscribe();
        btnSend.setText(buildSendButtonText());
        btnSend.setOnClickListener(v -> {
            // Checks run in order: the balance is known, the balance is at least 5 (the cost shown
            // on the button), and the trimmed slogan is at least 6 characters.
            if (amount == -1) {
                ToastUtils.showToast("获取D豆余额中...");
                return;
            }
            if (amount < 5) {
                ToastUtils.showToast("D豆余额不足");
                return;
            }
            String slogan = etSlogan.getText().toString().trim();
            if (slogan.length() < 6) {
                ToastUtils.showToast("输入你的宣传语（6-18个字）");
                return;
            }
            // The button is disabled while the request runs so it cannot be sent twice. The
            // callback re-enables it, shows the server message or the error, and dismisses in both
            // cases.
            btnSend.setEnabled(false);
            sendDisposable = new RoomSettingModel().pushRoomToHome(roomId, slogan)
                    .subscribe((s, t) -> {
                        btnSend.setEnabled(true);
                        if (t != null) {
                            ToastUtils.showToast(t.getMessage());
                        } else {
                            ToastUtils.showToast(s);
                        }
                        dismiss();
                    });
        });
    }

    /**
     * Builds two-line button text: white 16dp for the label, then the cost note in 80% white at
     * 10dp. The second pair of spans is set after the append, from index 3 (the length of the
     * label and newline) to the end, so it covers only the appended note.
     */
    private SpannableStringBuilder buildSendButtonText() {
        SpannableStringBuilder sslb = new SpannableStringBuilder("发送\n");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_white));
        sslb.setSpan(foregroundColorSpan, 0, "发送\n".length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(16, true);
        sslb.setSpan(sizeSpan, 0, "发送\n".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sslb.append("（每次消耗5D豆）");
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(context.getResources().getColor(R.color.white_transparent_80));
        sslb.setSpan(foregroundColorSpan1, "发送\n".length(), sslb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan sizeSpan1 = new AbsoluteSizeSpan(10, true);
        sslb.setSpan(sizeSpan1, "发送\n".length(), sslb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return sslb;
    }
}
