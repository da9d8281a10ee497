package com.dratavan.erban.ui.patriarch;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.erban.databinding.PmPasswordBinding;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_library.annotation.ContentLayout;
import com.dratavan.xchat_android_library.utils.encrypt.EncryptUtil;

/**
 * The patriarch (parent) mode's password step. While the mode is off, the password typed here
 * opens it and becomes its password; while it is on, the mode closes only for that password.
 * On success the user is refreshed, the server's message is toasted and the screen closes.
 */
@ContentLayout(R.layout.activity_patriarch_password)
public class PatriarchPasswordActivity extends BaseBindingActivity<PmPasswordBinding> {
    /** The password is four digits, the field's maxLength. */
    private static final int PASSWORD_LENGTH = 4;
    /** The status sent to user/openOrClose; the server closes the mode for any other. */
    private static final int STATE_OPEN = 1;
    private static final int STATE_CLOSE = 0;

    /** Whether the mode was on when the screen opened, so that this step closes it. */
    private boolean parentMode;

    @Override
    protected void init() {
        UserInfo userInfo = UserModel.get().getCacheLoginUserInfo();
        parentMode = userInfo != null && userInfo.isParentMode();
        initTitleBar(parentMode ? "关闭家长模式" : "开启家长模式");
        mBinding.tvText.setText(parentMode ? "请输入密码" : "请设置密码");
        mBinding.tvCloseTips.setVisibility(parentMode ? View.VISIBLE : View.GONE);
        mBinding.stvCommit.setText(parentMode ? "确认关闭" : "确认开启");
        mBinding.stvCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_commit) {
            commit();
        }
    }

    @SuppressLint("CheckResult")
    private void commit() {
        String password = mBinding.etPwd.getText() == null ? "" : mBinding.etPwd.getText().toString();
        if (password.length() < PASSWORD_LENGTH) {
            toast("请输入4位数字密码");
            return;
        }
        getDialogManager().showProgressDialog(this, "请稍后...");
        // A failed refresh still counts as success: the mode has changed on the server.
        UserModel.get().openOrClosePatriarchMode(EncryptUtil.encrypt(password), parentMode ? STATE_CLOSE : STATE_OPEN)
                .flatMap(message -> UserModel.get().updateCurrentUserInfo()
                        .map(userInfo -> message)
                        .onErrorReturnItem(message))
                .compose(bindToLifecycle())
                .subscribe((message, throwable) -> {
                    getDialogManager().dismissDialog();
                    if (throwable != null) {
                        // A wrong password empties the field for another try.
                        toast(throwable.getMessage());
                        mBinding.etPwd.setText("");
                        return;
                    }
                    if (!TextUtils.isEmpty(message)) {
                        toast(message);
                    }
                    finish();
                });
    }
}
