package com.dratavan.erban.ui.patriarch;

import android.content.Intent;
import android.view.View;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.erban.databinding.PmModeBinding;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_library.annotation.ContentLayout;

/**
 * The patriarch (parent) mode screen: whether the mode is on for the logged-in user and what it
 * does. Its button goes to {@link PatriarchPasswordActivity}, which opens the mode under a new
 * password or closes it with that password.
 */
@ContentLayout(R.layout.activity_patriarch_mode)
public class PatriarchModeActivity extends BaseBindingActivity<PmModeBinding> {

    @Override
    protected void init() {
        initTitleBar(getString(R.string.setting_patriarch_mode));
        mBinding.stvOpen.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The password screen refreshes the user before it closes, so the cached user is current
        // on the way back.
        showMode();
    }

    private void showMode() {
        UserInfo userInfo = UserModel.get().getCacheLoginUserInfo();
        boolean parentMode = userInfo != null && userInfo.isParentMode();
        mBinding.ivImage.setImageResource(parentMode ? R.drawable.ic_pm_mode_on : R.drawable.ic_pm_mode_off);
        mBinding.pmModeState.setText(parentMode ? "家长模式已开启" : "家长模式未开启");
        mBinding.stvOpen.setText(parentMode ? "关闭家长模式" : "开启家长模式");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_open) {
            startActivity(new Intent(this, PatriarchPasswordActivity.class));
        }
    }
}
