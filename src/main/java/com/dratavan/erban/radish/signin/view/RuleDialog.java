/*
 * Shows a closable dialog whose body is a web view loading the rule popup page under
 * UriProvider.JAVA_WEB_URL. The layout comes from the @ContentLayout annotation, and
 * BaseBindingDialog supplies the binding that initView configures.
 */
package com.dratavan.erban.radish.signin.view;

import android.content.Context;

import com.tencent.smtt.sdk.WebViewClient;
import com.dratavan.erban.R;
import com.dratavan.erban.databinding.DialogRuleBinding;
import com.dratavan.erban.treasure_box.widget.keydialog.BaseBindingDialog;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_library.annotation.ContentLayout;

@ContentLayout(R.layout.dialog_rule)
public class RuleDialog extends BaseBindingDialog<DialogRuleBinding> {

    public RuleDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        binding.closeView.setOnClickListener(v -> {dismiss();});
        // A wide viewport and a fixed 100% text zoom make the page use its own layout width and
        // font size, whatever the system font scale.
        binding.webView.getSettings().setUseWideViewPort(true);
        binding.webView.getSettings().setTextZoom(100);
        // A plain WebViewClient keeps link navigation inside this web view.
        binding.webView.setWebViewClient(new WebViewClient());
        // The default user agent is kept, and two app tokens are appended after it for the page to
        // read.
        binding.webView.getSettings().setUserAgentString(
                binding.webView.getSettings().getUserAgentString()
                        + " tutuAppAndroid erbanAppAndroid");
        binding.webView.loadUrl(UriProvider.JAVA_WEB_URL + "/modules/rule/rule-popup.html");
    }
}
