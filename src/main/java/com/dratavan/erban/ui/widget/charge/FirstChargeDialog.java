package com.dratavan.erban.ui.widget.charge;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.widget.ImageView;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.imageloader.ImageLoader;

/**
 * Shows the first-charge package (its picture) with a charge button. The button closes the
 * dialog and tells the listener, which goes on to the app's pay flow.
 */
public class FirstChargeDialog extends AppCompatDialog {

    public interface OnChargeClickListener {
        void onChargeClick();
    }

    private final String imgUrl;
    private OnChargeClickListener listener;

    public FirstChargeDialog(Context context, String imgUrl) {
        super(context, R.style.ErbanUserInfoDialog);
        this.imgUrl = imgUrl;
    }

    public void setOnChargeClickListener(OnChargeClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_first_charge);
        ImageLoader.loadImage(getContext(), imgUrl, (ImageView) findViewById(R.id.iv_first_charge));
        findViewById(R.id.tv_close).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_charge).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onChargeClick();
            }
        });
    }
}
