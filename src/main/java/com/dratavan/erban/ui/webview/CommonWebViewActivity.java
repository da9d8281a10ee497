/*
 * Shows a web page in an activity whose title bar (colours, buttons and title) follows the loaded
 * page and the messages its scripts send. onCreate reads the intent extras, binds the views,
 * configures the WebView and its clients, then loads the start URL. A posted runnable fakes the
 * progress bar until onPageFinished sets it to 100. Link loading is intercepted, so only pages on
 * the start URL's host stay in the WebView. WebJsBeanEvent messages from RxBus and EventBus events
 * reshape the title bar, reload, run page scripts or close the screen. onDestroy then tears down
 * the handler, the subscriptions, the static callback and the WebView.
 */
package com.dratavan.erban.ui.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.dratavan.erban.R;
import com.dratavan.erban.application.XChatApplication;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.bills.activities.BillGiftIncomeGroupActivity;
import com.dratavan.erban.ui.im.ImActionRouter;
import com.dratavan.erban.ui.webview.event.CloseWebViewEvent;
import com.dratavan.erban.ui.webview.event.NavVisibilityEvent;
import com.dratavan.erban.ui.widget.ShareDialog;
import com.dratavan.erban.utils.StatusBarHelper;
import com.dratavan.xchat_android_core.certification.event.CertificationResultEvent;
import com.dratavan.xchat_android_core.share.ShareModel;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.web.bean.WebJsBeanInfo;
import com.dratavan.xchat_android_core.web.event.WebViewRefreshEvent;
import com.dratavan.xchat_android_library.rxbus.RxBus;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class CommonWebViewActivity extends BaseActivity implements ShareDialog.ShareDialogListener {

    /**
     * Request code for the single-URI chooser opened from openFileChooser; onActivityResult routes
     * on it.
     */
    public static final int FILECHOOSER_RESULTCODE = 5173;
    /**
     * Request code for the chooser opened from onShowFileChooser, whose callback takes an array of
     * URIs.
     */
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 5174;
    private WebView webView;
    private ImageView shareButton;
    private ImageView closeButton;
    private TextView titleView;
    private TextView rightText;
    private ImageView backButton;
    /**
     * Start URL from the intent; isSameHost, the title theming, back handling and refresh events
     * all compare against this, not against the page currently shown.
     */
    private String url;
    private FrameLayout titleBar;

    private CommonWebViewActivity activity;

    /**
     * Set only by startToSilver; when true, initWebView shows the right-hand text that logs a
     * statistic and opens the bill list with type 4.
     */
    private boolean silver =false;

    public static void start(Context context, String url){
        Intent intent = new Intent(context,CommonWebViewActivity.class);
        intent.putExtra("url",url);
        context.startActivity(intent);
    }

    public static void startToSilver(Context context, String url){
        Intent intent = new Intent(context,CommonWebViewActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("silver",true);
        context.startActivity(intent);
    }

    public static void start(Context context, String url, int position){
        Intent intent = new Intent(context,CommonWebViewActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    /**
     * Stores the callback in a static field before any instance exists; it is called with an empty
     * string when the activity is destroyed, and a later call of this method replaces it.
     */
    public static void start(Context context, String url, WebViewCallback callback){
        Intent intent = new Intent(context,CommonWebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
        closeCallback = callback;
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default light theme is applied here and reapplied by onReceivedTitle when no special
        // page matches.
        StatusBarLightModes(true, R.color.color_F8F8F8);
        setContentView(R.layout.activity_common_web_view);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        silver = intent.getBooleanExtra("silver",false);
        // Stored one-based: an absent extra gives 1 and an extra of 2 gives 3. It must be set
        // before initWebView, which hands it to the JS bridge.
        position = intent.getIntExtra("position", 0) + 1;
        activity = this;
        // Views must be bound before initWebView and initListeners, both of which dereference
        // them.
        bindViews();
        initWebView();
        initListeners();
        ShowWebView(url);
        // Bridge messages from page scripts arrive here; the subscription ends at DESTROY and is
        // observed on the main thread because applyActionType changes views.
        RxBus.get().toObservable(WebJsBeanEvent.class)
                .compose(this.<WebJsBeanEvent>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(io.reactivex.schedulers.Schedulers.trampoline())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    WebJsBeanInfo info = event.getInfo();
                    if (info != null) {
                        XChatApplication.isDebug();
                        // Stored before applyActionType, which reads the type from this field;
                        // onSharePlatformClick also reads it later.
                        this.webJsBean = info;
                        applyActionType(webJsBean.getData());
                    }
                });
        // Paired with unregister in onDestroy; the four @Subscribe methods receive events only
        // while registered.
        EventBus.getDefault().register(this);
    }
    WebJsInterface jsBridge;
    private ImageView reloadButton;
    private void initListeners() {
        shareButton.setOnClickListener(view -> {
            ShareDialog shareDialog = new ShareDialog(activity);
            shareDialog.setShareDialogListener(this);
            shareDialog.show();
        });
        backButton.setOnClickListener(view -> onBackPressed());
        closeButton.setOnClickListener(view -> finish());
    }

    private android.os.Handler handler = new android.os.Handler();
    private ProgressBar progressBar;
    /**
     * Holds the activity only through a weak reference, so a pending post does not keep a finished
     * activity reachable.
     */
    private ProgressRunnable progressRunnable = new ProgressRunnable(this);

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        if(silver){
            rightText.setVisibility(View.VISIBLE);
            rightText.setText("D豆记录");
            rightText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MY_MORE_ACQUIRE_YINDOU_RECORD,"我的_更多_获取D豆_D豆记录");
                    BillGiftIncomeGroupActivity.startActivity(CommonWebViewActivity.this,(byte)4);
                }
            });
        }
        // Starts the simulated progress animation; ProgressRunnable describes its steps.
        handler.post(progressRunnable);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);

        // The application cache quota is 8 × 1024 × 1024 = 8,388,608 bytes, stored under the app's
        // cache directory.
        webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);

        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setTextZoom(100);
        jsBridge = new WebJsInterface(webView, this);
        jsBridge.setPosition(position);
        // Exposes the bridge to page scripts under the global name androidJsObj.
        webView.addJavascriptInterface(jsBridge, "androidJsObj");
        // Set after the app cache settings, so pages are fetched with LOAD_NO_CACHE.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient( new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, final String url) {

                com.orhanobut.logger.Logger.e("shouldOverrideUrlLoading--------" + url);
                LogUtil.e("shouldOverrideUrlLoading" + url);
                currentUrl = url;
                // URLs starting with alipay, which covers alipays:, are opened with ACTION_VIEW.
                // If that throws, a dialog offers to open the download page.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        new AlertDialog.Builder(CommonWebViewActivity.this)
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
                    // 加载的url如果是http或https开头，说明是正常的网络请求。与初始页面同域名时在webview中加载，否则交给外部浏览器
                    if (isSameHost(url)) {
                        // The host matches the start URL's host ignoring case, so the link loads
                        // inside this WebView.
                        webView.loadUrl(url);
                    } else {
                        try {
                            // Links to other hosts go to an external handler; when no app handles
                            // them, the link is dropped.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (ActivityNotFoundException e) {
                            // ignore
                        }
                    }
                    return true;
                }
                // Any other scheme is swallowed without loading.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // Cancels the load on every SSL error, so pages with certificate errors are not
                // shown.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                com.orhanobut.logger.Logger.e("onPageFinished--------" + url);
                // Completes and hides the bar, which ProgressRunnable stops at 96.
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(webView, url);
            }
        });

        webView.setWebChromeClient(chromeClient = new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (TextUtils.isEmpty(url)) {
                    return;
                } else {
                    if (!TextUtils.isEmpty(currentUrl) && currentUrl.contains("/unionData/build/index.html")) {
                        titleView.setTextColor(context.getResources().getColor(R.color.color_333333));
                        backButton.setImageResource(R.drawable.arrow_left);
                        closeButton.setImageResource(R.drawable.ic_webview_close);
                        StatusBarLightModes(true, R.color.color_F8F8F8);
                        titleBar.setBackgroundColor(getResources().getColor(R.color.color_F8F8F8));
                        StatusBarHelper.setStatusBarTextDark(CommonWebViewActivity.this, true);
                    } else {
                        if (url.contains("/modules/union/union.html") || url.contains("/modules/union/unionHistory.html")){
                            titleView.setTextColor(context.getResources().getColor(R.color.white));
                            backButton.setImageResource(R.drawable.arrow_left_white2);
                            closeButton.setImageResource(R.drawable.ic_webview_close_white);
                            StatusBarLightModes(true, R.color.color_7583FA);
                            titleBar.setBackgroundColor(getResources().getColor(R.color.color_7583FA));
                            StatusBarHelper.setStatusBarTextDark(CommonWebViewActivity.this, false);
                        }
                        else if ("背景预览".equals(title) || "房间背景".equals(title)) {
                            titleView.setTextColor(context.getResources().getColor(R.color.white));
                            backButton.setImageResource(R.drawable.arrow_left_white2);
                            closeButton.setImageResource(R.drawable.ic_webview_close_white);
                            StatusBarLightModes(true, R.color.color_3D366A);
                            titleBar.setBackgroundColor(getResources().getColor(R.color.color_3D366A));
                            StatusBarHelper.setStatusBarTextDark(CommonWebViewActivity.this, false);
                        } else {
                            titleView.setTextColor(context.getResources().getColor(R.color.color_333333));
                            backButton.setImageResource(R.drawable.arrow_left);
                            closeButton.setImageResource(R.drawable.ic_webview_close);
                            StatusBarLightModes(true, R.color.color_F8F8F8);
                            titleBar.setBackgroundColor(getResources().getColor(R.color.color_F8F8F8));
                            StatusBarHelper.setStatusBarTextDark(CommonWebViewActivity.this, true);
                        }
                    }
                    titleView.setText(title);
                }
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                // Kept until onActivityResult passes the picked URI, or null, back to the page.
                fileCallback = valueCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Any chooser still pending is answered with null first, so its page is not left
                // waiting.
                if (fileCallbackV21 != null) {
                    fileCallbackV21.onReceiveValue(null);
                    fileCallbackV21 = null;
                }
                fileCallbackV21 = filePathCallback;
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
                } catch (ActivityNotFoundException e) {
                    // No app can handle the intent, so the callback is dropped and false tells the
                    // WebView the chooser was not shown.
                    fileCallbackV21 = null;
                    return false;
                }
                return true;
            }
        });
        // 在ua末尾添加app标识
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString()
                + " tutuAppAndroid erbanAppAndroid");
    }

    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> fileCallbackV21;

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == fileCallback) return;
            // The result is null when the chooser was cancelled or returned no intent. The
            // callback is cleared afterwards so the next request starts fresh.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            fileCallback.onReceiveValue(result);
            fileCallback = null;
        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (null == fileCallbackV21) return;
            // parseResult turns the result code and intent into the URI array, or null when
            // nothing was picked.
            fileCallbackV21.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            fileCallbackV21 = null;
        }
    }

    private WebChromeClient chromeClient;

    private void bindViews() {
        titleBar = findViewById(R.id.layout_title_bar);
        // Forced visible here; a NavVisibilityEvent can hide or show it later.
        titleBar.setVisibility(View.VISIBLE);
        webView = findViewById(R.id.webview);
        shareButton = findViewById(R.id.img_share);
        progressBar = findViewById(R.id.progress_bar);
        rightText = findViewById(R.id.tv_title_right);
        backButton = findViewById(R.id.iv_back);
        closeButton = findViewById(R.id.iv_close);
        titleView = findViewById(R.id.tv_title);
        reloadButton = findViewById(R.id.img_webview_reload);
    }

    private WebJsBeanInfo webJsBean;

    /**
     * Applies a bridge message by its type. Type 1 shows a right text that loads the given link; 2
     * reveals the share button; 3 shows a right text that routes through ImActionRouter; 4 hides
     * share and clears the right text; 6 shows a reload button. Other types change nothing here,
     * and type 5 matters only to onSharePlatformClick.
     */
    private void applyActionType(WebJsBeanInfo.DataBean dataBean) {
        switch (webJsBean.getType()) {
            case 1:
                rightText.setVisibility(View.VISIBLE);
                rightText.setText(dataBean.getTitle());
                rightText.setOnClickListener(view -> webView.loadUrl(dataBean.getLink()));
                break;
            case 2:
                shareButton.setVisibility(View.VISIBLE);
                break;
            case 3:
                rightText.setVisibility(View.VISIBLE);
                rightText.setText(dataBean.getTitle());
                rightText.setOnClickListener(view -> ImActionRouter.route(this, dataBean.getRouterType(), dataBean.getRouterVal()));
                break;
            case 4:
                shareButton.setVisibility(View.GONE);
                rightText.setText("");
                rightText.setVisibility(View.GONE);
                rightText.setOnClickListener(null);
                break;
            case 6:
                reloadButton.setVisibility(View.VISIBLE);
                reloadButton.setOnClickListener(view -> webView.reload());
                break;

        }
    }

    /**
     * Static so that start can store it before the activity is created; onDestroy calls it once
     * and clears it.
     */
    private static WebViewCallback closeCallback;

    public interface WebViewCallback{
        void onResult(String data);
    }
    public void ShowWebView(String url){
        com.orhanobut.logger.Logger.d("ShowWebView--------" + url);
        webView.loadUrl(url);
    }

    /**
     * True only when the target host is non-null and equals the start URL's host ignoring case. An
     * empty start URL, or a URL with no host, gives false and sends http(s) links outside.
     */
    private boolean isSameHost(String target) {
        String host = Uri.parse(target).getHost();
        String baseHost = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(baseHost);
    }

    @Override
    public void onInAppSharingItemClick() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A day-sign-in page gets its getMission() script re-run on resume. Any throwable from
        // reading the URL or running the script is caught and printed.
        if(webView != null) {
            try {
                if (webView != null && webView.getUrl().contains("/modules/day-sign-in/day-sign-in.html")) {
                    webView.evaluateJavascript("getMission()", null);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
    private int position;
    /**
     * Last URL seen by shouldOverrideUrlLoading; null until the first intercepted link, and reset
     * by onBackPressed when the start URL is the union page.
     */
    private String currentUrl;
    @Override
    public void onBackPressed() {
        // With history, a paySuccess page closes the screen instead of going back. Otherwise it
        // steps back; when the start URL is the union page, it also clears currentUrl and hides
        // the reload button that type 6 may have shown. Without history it finishes.
        if (webView.canGoBack()) {
            if(!TextUtils.isEmpty(currentUrl)&&currentUrl.contains("modules/nobles/paySuccess.html")){
                finish();
            } else {
                webView.goBack();
                if (!TextUtils.isEmpty(url) && url.contains("/modules/union/union.html")) {
                    currentUrl = null;
                    if(reloadButton.getVisibility() == View.VISIBLE){
                        reloadButton.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            finish();
        }
    }

    @Override
    public void onSharePlatformClick(Platform platform) {
        // Type 5 shares only the image URL and skips an empty one; every other type shares the H5
        // data. With no bridge data a toast is shown instead.
        if (webJsBean != null && webJsBean.getData() != null) {
            if (webJsBean.getType() != 5) {
                ShareModel.get().shareH5(webJsBean.getData(), platform)
                        .subscribe();
            } else {
                if (!TextUtils.isEmpty(webJsBean.getData().getImgUrl())) {
                    ShareModel.get().shareImage(platform, webJsBean.getData().getImgUrl());
                }
            }
        } else {
            toast("无分享数据。");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecieveNeedRefreshWebView(WebViewRefreshEvent event){
        // Reloads the start URL, not the page currently shown.
        if(!StringUtil.isEmpty(url)){
            ShowWebView(url);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleCertificationResultEvent(CertificationResultEvent event){
        // Builds the renderByStatus call by string concatenation, so the status value becomes part
        // of the script text.
        webView.evaluateJavascript("renderByStatus(" + event.getStatus() + ")", null);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeWebViewEvent(CloseWebViewEvent event) {
        if (event != null) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showNavEvent(NavVisibilityEvent event) {
        if (event != null) {
            if (event.isShow()) {
                titleBar.setVisibility(View.VISIBLE);
            } else {
                titleBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pending progress posts are removed before the fields are nulled; a queued
        // ProgressRunnable would otherwise run against a null handler.
        if (handler != null) {
            handler.removeCallbacks(progressRunnable);
            progressRunnable = null;
            handler = null;
        }
        EventBus.getDefault().unregister(this);
        // Reports the close with an empty string, then clears the static field so a later instance
        // does not call it again.
        if (closeCallback != null) {
            closeCallback.onResult("");
            closeCallback = null;
        }
        if (webView != null) {
            // The WebView is detached from its parent before loading stops and it is destroyed.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
        }
        if (jsBridge != null) {
            jsBridge.dispose();
        }
        super.onDestroy();
    }

    private static class ProgressRunnable implements Runnable {

        private WeakReference<CommonWebViewActivity> activityRef;

        ProgressRunnable(CommonWebViewActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            CommonWebViewActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Adds 3 every 10 ms while below 96, giving 0, 3, …, 96: 32 steps in about 320 ms. It
            // then stops, and onPageFinished supplies the final step to 100.
            if (activity.progress < 96) {
                activity.progress = activity.progress + 3;
                activity.progressBar.setProgress(activity.progress);
                activity.handler.postDelayed(activity.progressRunnable, 10);
            }
        }
    }

    /**
     * Simulated progress value, starting at 0 and advanced only by ProgressRunnable.
     */
    private int progress;


}
