/*
 * Non-cancelable loading dialog, styled with ErbanUserInfoDialog, whose image view runs an
 * animation resource that is loaded when the dialog is first created.
 */
package com.dratavan.erban.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dratavan.erban.R;

public class LoadingDialog extends AppCompatDialog {
    private ImageView loadingView;
    private Context context;


    public LoadingDialog(Context context) {
        super(context, R.style.ErbanUserInfoDialog);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        loadingView = (ImageView) findViewById(R.id.iv_loading);
        // onCreate runs when the dialog is first shown, so the animation is attached and started
        // at that point rather than in the constructor.
        Animation rotation = AnimationUtils.loadAnimation(context, R.anim.comm_loading);
        loadingView.setAnimation(rotation);
        rotation.start();
    }
}
