/*
 * Embeds a WebView in a data-binding fragment that loads the URL held in URL each time it resumes.
 * onFindViews takes the WebView from the binding. initiate then enables scripts, attaches the JS
 * bridge and installs a client that keeps only same-host http(s) links inside the WebView. loadUrl
 * records the loaded URL's host as trustedHost before loading, and the client compares links
 * against it.
 */
package com.dratavan.erban.ui.webview;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseBindingFragment;
import com.dratavan.erban.databinding.WebViewBinding;
import com.dratavan.xchat_android_library.annotation.ContentLayout;

@ContentLayout(layoutId = R.layout.fragment_common_web_view)
public class WebViewFragment extends BaseBindingFragment<WebViewBinding> {

    /**
     * When non-empty, onResume loads it again on every resume, which also resets trustedHost.
     */
    protected String URL;
    private WebView webView;
    /**
     * Host of the last URL passed to loadUrl; it stays null until then, so before any load every
     * http(s) link is sent outside.
     */
    private String trustedHost;

    @Override
    public void initiate() {
        // Needs webView, which only onFindViews assigns.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setTextZoom(100);
        WebJsInterface jsBridge = new WebJsInterface(webView, getActivity());
        webView.addJavascriptInterface(jsBridge, "androidJsObj");
        webView.setWebViewClient( new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, final String url) {
                com.orhanobut.logger.Logger.e("shouldOverrideUrlLoading--------" + url);
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        new AlertDialog.Builder(mContext)
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装", (dialog, which) -> {
                                    Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                    startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                                }).setNegativeButton("取消", null).show();
                    }
                    return true;
                }else if (url.contains("tel:")) {
                    // ignore
                    return true;
                }else if (url.startsWith("http") || url.startsWith("https")) {
                    // 加载的url如果是http或https开头，说明是正常的网络请求。同域名在webview中加载，其他域名交给外部浏览器打开
                    String host = Uri.parse(url).getHost();
                    if (host != null && host.equalsIgnoreCase(trustedHost)) {
                        webView.loadUrl(url);
                    } else {
                        try {
                            // A failed external launch is only logged, and the link is not loaded.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (Exception e) {
                            com.orhanobut.logger.Logger.e("open url failed--------" + url);
                        }
                    }
                    return true;
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // Any SSL error cancels the load.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                com.orhanobut.logger.Logger.e("onPageFinished--------" + url);
                super.onPageFinished(webView, url);
            }
        });
// 在ua末尾添加app标识
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString()
                + " tutuAppAndroid erbanAppAndroid");
    }

    @Override
    public void onFindViews() {
        super.onFindViews();
        webView = mBinding.webview;
    }
    public void loadUrl(String url) {
        // The host is taken before loading, so the client's same-host check already uses this URL.
        trustedHost = Uri.parse(url).getHost();
        webView.loadUrl(url);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!TextUtils.isEmpty(URL)) {
            loadUrl(URL);
        }
    }
}
