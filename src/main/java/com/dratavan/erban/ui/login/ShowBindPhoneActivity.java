/*
 * Shows the bound phone once from the cached user in onCreate, then again from the server on every
 * resume, so a phone just bound elsewhere appears on return. showPhone is the only place that
 * picks the text and whether the bind button shows.
 */
package com.dratavan.erban.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

/**
 * Shows the phone bound to the account, from the cached user and again from the server on each
 * resume. An account without one gets a button to the binding screen. Changing a bound phone is not
 * offered here.
 */
public class ShowBindPhoneActivity extends BaseActivity {
    private TextView phoneText;
    private Button bindButton;

    public static void start(Context context) {
        Intent intent = new Intent(context, ShowBindPhoneActivity.class);
        // A context that is not an Activity has no task to join, and Android refuses to start an
        // activity from it without this flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_bind_phone);
        initTitleBar(getString(R.string.bind_phone_title));
        phoneText = findViewById(R.id.tv_phone);
        bindButton = findViewById(R.id.btn_bind);
        bindButton.setOnClickListener(v -> BinderPhoneActivity.start(this));
        // The cached user fills the screen at once; it may be null, which shows no phone.
        showPhone(UserModel.get().getCacheLoginUserInfo());
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserModel.get().updateCurrentUserInfo()
                .compose(bindToLifecycle())
                .subscribe((userInfo, e) -> {
                    // On failure the cached values stay on screen.
                    if (e != null) {
                        toast(e.getMessage());
                        return;
                    }
                    showPhone(userInfo);
                });
    }

    private void showPhone(UserInfo userInfo) {
        // Both the flag and a non-empty number are needed: isBindPhone true with an empty phone
        // still shows "none" and the button.
        boolean bound = userInfo != null && userInfo.isBindPhone() && !TextUtils.isEmpty(userInfo.getPhone());
        phoneText.setText(bound ? getString(R.string.show_bind_phone, userInfo.getPhone())
                : getString(R.string.show_bind_phone_none));
        bindButton.setVisibility(bound ? View.GONE : View.VISIBLE);
    }
}
