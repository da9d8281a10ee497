package com.dratavan.erban.ui.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.xchat_android_core.Env;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;

/**
 * 实验室 (debug builds only): what the app runs against, for the testers — the environment, the
 * server, the channel, the version and the logged-in uid.
 */
public class LabActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lab);
        initTitleBar(getString(R.string.lab_title));
        TextView infoText = findViewById(R.id.tv_lab_info);
        infoText.setText(getString(R.string.lab_info,
                Env.getCurrentEnv().name(),
                UriProvider.JAVA_WEB_URL,
                BasicConfig.INSTANCE.getChannel(),
                BasicConfig.getLocalVersionName(getApplicationContext()),
                String.valueOf(AuthModel.get().getCurrentUid())));
    }
}
