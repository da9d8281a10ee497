/*
 * Sends the trimmed text of the content field to the user model's feedback request. On success it
 * toasts and closes. On failure it toasts the error and keeps the text for another try.
 */
package com.dratavan.erban.ui.setting;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.databinding.FeedbackBinding;
import com.dratavan.xchat_android_core.user.UserModel;

/**
 * 意见反馈：the user writes what he thinks of the app and sends it; the screen closes once the
 * server took it.
 */
public class FeedbackActivity extends BaseActivity {
    private FeedbackBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_feedback);
        initTitleBar(getString(R.string.feedback_title));
        binding.tvCommit.setOnClickListener(v -> commit());
    }

    private void commit() {
        // The text is trimmed, so content of only spaces or line breaks counts as empty and
        // nothing is sent.
        String content = binding.etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            toast(R.string.feedback_content_empty);
            return;
        }
        // The progress dialog is shown before the request and closed in the callback, whichever
        // way the request ends.
        getDialogManager().showProgressDialog(this);
        UserModel.get().commitFeedback(content)
                .compose(bindToLifecycle())
                .subscribe((message, e) -> {
                    getDialogManager().dismissDialog();
                    if (e != null) {
                        toast(e.getMessage());
                        return;
                    }
                    toast(R.string.feedback_success);
                    finish();
                });
    }
}
