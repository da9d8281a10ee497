package com.dratavan.erban.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.dratavan.erban.R;
import com.dratavan.erban.common.widget.dialog.CommonDialog;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.certification.CertificationModel;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

/**
 * Asks an uncertified user to pass the real-name certification before going on, as strictly as
 * the server's certification type says: 1 must certify (the dialog only leads to the real-name
 * page), 2 may cancel and go on, any other type goes on without asking. A certified user goes on
 * at once.
 */
public class CertificationPrompt {

    /**
     * How the prompt lets the caller go on; only the one promptCertification names is called.
     */
    public interface CertificationCallback {
        default void onCertified() {
        }

        default void onUncertified() {
        }
    }

    private final Context context;
    private final CertificationCallback callback;
    private CommonDialog dialog;

    public CertificationPrompt(Context context, CertificationCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * @param goOnAsUncertified true: going on is announced by onUncertified, false: by onCertified
     */
    public void promptCertification(boolean goOnAsUncertified) {
        UserInfo user = UserModel.get().getCacheLoginUserInfo();
        if (user == null) {
            return;
        }
        if (user.isCertified()) {
            goOn(goOnAsUncertified);
            return;
        }
        dialog = new CommonDialog(context);
        switch (CertificationModel.get().getCertificationType()) {
            case 1:
                dialog.showOkDialog(buildTip(), context.getString(R.string.go_to_certification),
                        new CommonDialog.DialogOkListener() {
                            @Override
                            public void onOk() {
                                openCertification();
                            }
                        });
                break;
            case 2:
                dialog.showOkCancelDialog(buildTip(), context.getString(R.string.go_to_certification),
                        new CommonDialog.DialogListener() {
                            @Override
                            public void onOk() {
                                openCertification();
                            }

                            @Override
                            public void onCancel() {
                                goOn(goOnAsUncertified);
                            }
                        });
                break;
            default:
                goOn(goOnAsUncertified);
                break;
        }
    }

    private void goOn(boolean goOnAsUncertified) {
        if (callback == null) {
            return;
        }
        if (goOnAsUncertified) {
            callback.onUncertified();
        } else {
            callback.onCertified();
        }
    }

    private void openCertification() {
        CommonWebViewActivity.start(context, UriProvider.getTutuRealNamePage());
    }

    /**
     * The tip's last four characters (去认证) are coloured.
     */
    private CharSequence buildTip() {
        String tip = context.getString(R.string.tips_need_to_certification);
        SpannableStringBuilder style = new SpannableStringBuilder(tip);
        style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.appColor)),
                Math.max(0, tip.length() - 4), tip.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return style;
    }
}
