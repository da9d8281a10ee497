/*
 * Full-screen dialog that recommends a room, showing a picture chosen from the logged-in user's
 * gender. It reports taps on the go-room and close buttons to a RecommendRoomListener. It does not
 * dismiss itself on either tap; instead it passes itself to the listener, which decides what to
 * do. The listener is read only at click time, so setListener may be called before or after the
 * dialog is shown.
 */
package com.dratavan.erban.home.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

public class RecommendRoomDialog extends AppCompatDialog implements View.OnClickListener {

    private ImageView contentView;
    private ImageView goRoomView;
    private ImageView closeView;
    private RecommendRoomDialog.RecommendRoomListener listener;

    public RecommendRoomDialog(Context context) {
        super(context, R.style.common_dialog_theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_recommend_room_for_newer);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            window.setAttributes(params);
        }
        contentView = findViewById(R.id.iv_content);
        goRoomView = findViewById(R.id.tv_go_room);
        closeView = findViewById(R.id.img_close);
        goRoomView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        // With no cached user the method returns here, after the buttons are wired, so both
        // buttons still work and the layout's default picture stays.
        UserInfo cacheLoginUserInfo = UserModel.get().getCacheLoginUserInfo();
        if (cacheLoginUserInfo == null) return;
        // Gender 1 gets the girls picture and gender 2 the boys picture. Any other value keeps the
        // default.
        if (cacheLoginUserInfo.getGender() == 1) {
            contentView.setImageResource(R.mipmap.bg_recommend_room_girls);
        } else if (cacheLoginUserInfo.getGender() == 2) {
            contentView.setImageResource(R.mipmap.bg_recommend_room_boys);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // When no listener is set, a tap on either button does nothing and the dialog stays on
        // screen.
        if (id == goRoomView.getId()) {
            if (listener != null) {
                listener.onGoRoom(this);
            }
        } else if (id == closeView.getId()) {
            if (listener != null) {
                listener.onClose(this);
            }
        }
    }

    public void setListener(RecommendRoomDialog.RecommendRoomListener listener) {
        this.listener = listener;
    }

    public interface RecommendRoomListener {

        void onGoRoom(DialogInterface dialog);

        void onClose(DialogInterface dialog);
    }
}
