/*
 * Connects script in a hosted web page to native app features: each @JavascriptInterface method
 * can be called from page JavaScript. Each one either returns a value at once (ticket, uid, device
 * info, room uid, recording URL), starts an activity, or posts an EventBus or RxBus event for the
 * screen that hosts the WebView to handle. The three constructors choose a host: a plain Context,
 * a Context plus a DialogFragment that closePage dismisses, or a CommonWebViewActivity needed by
 * the share, face verification and publish paths. Async work from face verification and HTTP
 * forwarding is collected in one CompositeDisposable, and forwarded HTTP results reach the page
 * through its global frontHttpResponse function. startRecode and stopRecode share recorder state
 * and must be called in that order.
 */
package com.dratavan.erban.ui.webview;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.security.cloud.CloudRealIdentityTrigger;
import com.alibaba.security.realidentity.ALRealIdentityResult;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;
import com.tencent.smtt.sdk.WebView;
import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.common.widget.dialog.CommonDialog;
import com.dratavan.erban.common.widget.dialog.DialogHelper;
import com.dratavan.erban.community.publish.view.PublishActivity;
import com.dratavan.erban.decoration.view.DecorationStoreActivity;
import com.dratavan.erban.family.view.activity.FamilyHomeActivity;
import com.dratavan.erban.UserNavigator;
import com.dratavan.erban.public_chat_hall.activity.PublicChatHallHomeActivity;
import com.dratavan.erban.ui.im.ImActionRouter;
import com.dratavan.erban.ui.im.avtivity.NimP2PMessageActivity;
import com.dratavan.erban.ui.login.ShowBindPhoneActivity;
import com.dratavan.erban.ui.pay.ChargeActivity;
import com.dratavan.erban.ui.setting.ModifyPwdActivity;
import com.dratavan.erban.ui.setting.VerifyPhoneActivity;
import com.dratavan.erban.ui.webview.event.CloseDialogWebViewEvent;
import com.dratavan.erban.ui.webview.event.CloseWebViewEvent;
import com.dratavan.erban.ui.webview.event.DrawGiftOpenEvent;
import com.dratavan.erban.ui.webview.event.NavVisibilityEvent;
import com.dratavan.erban.ui.webview.event.NotifyClientEvent;
import com.dratavan.erban.ui.widget.ShareDialog;
import com.dratavan.erban.ui.widget.password.PassWordActivityDialog;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.certification.CertificationModel;
import com.dratavan.xchat_android_core.certification.event.CertificationResultEvent;
import com.dratavan.xchat_android_core.community.download.DownloadModel;
import com.dratavan.xchat_android_core.file.FileModel;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.market_verify.MarketVerifyModel;
import com.dratavan.xchat_android_core.pay.PayModel;
import com.dratavan.xchat_android_core.public_chat_hall.manager.PublicChatHallDataManager;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.user.event.UpdateWearEvent;
import com.dratavan.xchat_android_core.utils.DirectoryHelper;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_core.web.bean.WebJsBeanInfo;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;
import com.dratavan.xchat_android_library.rxbus.RxBus;
import com.dratavan.xchat_android_library.record.AudioRecorderConfig;
import com.dratavan.xchat_android_library.record.ExtAudioRecorder;
import com.dratavan.xchat_android_library.utils.ActivityStackUtils;
import com.dratavan.xchat_android_library.utils.AppUtils;
import com.dratavan.xchat_android_library.utils.ChannelUtils;
import com.dratavan.xchat_android_library.utils.DeviceUtils;
import com.dratavan.xchat_android_library.utils.NetworkUtils;
import com.dratavan.xchat_android_library.utils.ToastUtils;
import com.dratavan.xchat_android_library.utils.VersionUtils;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public class WebJsInterface {
    private WebView webView;
    /**
     * Created fresh by each startRecode call and stopped and released by stopRecode; stays null
     * until the first recording starts.
     */
    private ExtAudioRecorder audioRecorder;
    /**
     * WAV file that the current recording writes to. stopRecode uploads it and deletes it from
     * disk, but the field keeps pointing at the deleted path.
     */
    private File recordFile;
    private static final String TAG = "k";

    /**
     * Set only by the activity constructor. openFaceLiveness and publishDynamic use it without a
     * null check, so they rely on that constructor having been used.
     */
    private CommonWebViewActivity activity;
    /**
     * For the activity constructor this is the activity itself, so launches made through context
     * start from that activity.
     */
    private Context context;
    /**
     * Set only by the DialogFragment constructor; closePage dismisses it and does nothing when it
     * is null.
     */
    private DialogFragment dialogFragment;
    /**
     * Set by the host through setPosition and read back by the page through getPosition; it stays
     * 0 if never set.
     */
    private int position;
    /**
     * Retrofit proxy built in initServices and used only by frontHttpRequest to forward page
     * requests.
     */
    private HttpApi httpApi;
    private Gson gson;
    /**
     * Collects subscriptions from openFaceLiveness and frontHttpRequest so that dispose() can
     * cancel whatever is still pending.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * With neither an activity nor a dialog, share does nothing, and the profile, phone and photo
     * methods fall back to this context.
     */
    public WebJsInterface(WebView webView, Context context) {
        this.webView = webView;
        this.context = context;
        initServices();
    }

    public WebJsInterface(WebView webView, Context context, DialogFragment dialogFragment) {
        this.webView = webView;
        this.context = context;
        this.dialogFragment = dialogFragment;
        initServices();
    }

    public WebJsInterface(WebView webView, CommonWebViewActivity activity) {
        this.webView = webView;
        this.activity = activity;
        this.context = activity;
        initServices();
    }

    /**
     * Every constructor calls this, so httpApi and gson exist before page script can reach
     * frontHttpRequest.
     */
    private void initServices() {
        httpApi = ApiServiceFactory.create(HttpApi.class);
        gson = new Gson();
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * 打开个人主页
     */
    @JavascriptInterface
    public void openPersonPage(String uid) {
        Logger.t(TAG).d("openPersonPage uid=" + uid);
        // An empty uid is ignored. A non-numeric uid such as "abc" throws NumberFormatException,
        // which is printed and swallowed, so nothing opens.
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        try {
            long personUid = Long.parseLong(uid);
            UserNavigator.goToUserInfo(context, personUid);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开充值页面
     */
    @JavascriptInterface
    public void openChargePage() {
        if (context != null) {
            ChargeActivity.start(context);
        }
    }

    /**
     * web页面调用分享
     */
    @JavascriptInterface
    public void openSharePage() {
        // The share dialog needs an activity host; the activity also serves as the dialog's share
        // listener.
        if (activity != null) {
            ShareDialog shareDialog = new ShareDialog(activity);
            shareDialog.setShareListener(activity);
            shareDialog.show();
        }
    }

    /**
     * 打开分享页面
     *
     * @param s 分享信息 JSON
     */
    @JavascriptInterface
    public void openSharePage(String shareJson) {
        Logger.t(TAG).d("openSharePage json=" + shareJson);
        // The parsed share info is posted on RxBus before the dialog is shown, and the post
        // happens even when no activity host exists to show a dialog.
        WebJsBeanInfo info = JSON.parseObject(shareJson, WebJsBeanInfo.class);
        RxBus.get().post(new WebJsBeanEvent().setInfo(info));
        if (activity != null) {
            ShareDialog shareDialog = new ShareDialog(activity);
            shareDialog.setShareListener(activity);
            shareDialog.show();
        }
    }

    /**
     * 钱包入口，仅记录日志
     */
    @JavascriptInterface
    public void openPurse() {
        Logger.t(TAG).d("openPurse");
    }

    /**
     * 打开轰趴房
     */
    @JavascriptInterface
    public void openRoom(String uid) {
        Logger.t(TAG).d("openRoom uid=" + uid);
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        try {
            long roomUid = Long.parseLong(uid);
            long publicUid = 0;
            // With no hall uid stored, publicUid stays 0, so any non-zero room uid opens a normal
            // room. Example: hall uid "1000" with uid "1000" opens the hall page, while "1001"
            // opens AVRoomActivity. A non-numeric hall uid is caught by the same catch.
            if (PublicChatHallDataManager.get().getPublicChatHallUid() != null)
                publicUid = Long.parseLong(PublicChatHallDataManager.get().getPublicChatHallUid());

            if (roomUid == publicUid) {
                //大厅
                PublicChatHallHomeActivity.openPublicChatHallPage(context);
            } else {
                //房间
                AVRoomActivity.start(context, roomUid);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /////////////h5添加调用/////////////

    /**
     * 获得ticket
     */
    @JavascriptInterface
    public String getTicket() {
        // Hands the current auth ticket to page script so the page can make authenticated calls of
        // its own.
        return AuthModel.get().getTicket();
    }

    /**
     * 获取设备id
     */
    @JavascriptInterface
    public String getDeviceId() {
        return DeviceUtils.getDeviceId(BasicConfig.INSTANCE.getAppContext());
    }

    /**
     * 获取当前房间号
     */
    @JavascriptInterface
    public String getRoomUid() {
        // Returns null to the page when there is no current room or its uid is 0; otherwise
        // returns the uid as a decimal string.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null && roomInfo.getUid() != 0) {
            return String.valueOf(roomInfo.getUid());
        }
        return null;
    }

    /**
     * 获得uid
     */
    @JavascriptInterface
    public String getUid() {
        return String.valueOf(AuthModel.get().getCurrentUid());
    }

    /**
     * 获得当前位置
     */
    @JavascriptInterface
    public String getPosition() {
        // Returns whatever setPosition last stored, for example "0" if it was never called.
        return String.valueOf(position);
    }

    /**
     * 游戏挑战
     */
    @JavascriptInterface
    public void challenge(long uid, String usergame) {
        // Logs the challenge statistic first, then opens a one-to-one chat with the numeric uid
        // turned into a string.
        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.gamelist_challenge,
                "挑战按钮");
        NimP2PMessageActivity.start(context, uid + "", usergame);
    }

    /**
     * 复制到手机剪贴板
     */
    @JavascriptInterface
    public void clipboardToPhone(String content) {
        // Uses the application context, so copying works whichever host built this interface. A
        // null clipboard service skips the copy without error.
        ClipboardManager clipboardManager = (ClipboardManager) BasicConfig.INSTANCE.getAppContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("text", content);
        if (clipboardManager != null)
            clipboardManager.setPrimaryClip(clipData);
    }

    /**
     * 初始化标题
     */
    @JavascriptInterface
    public void initNav(String json) {
        Logger.t(TAG).d("initNav json=" + json);
        // Navigation settings use the same bean as share info and travel over RxBus the same way,
        // for whichever screen subscribes to WebJsBeanEvent.
        WebJsBeanInfo webJsBeanInfo = JSON.parseObject(json, WebJsBeanInfo.class);
        RxBus.get().post(new WebJsBeanEvent().setInfo(webJsBeanInfo));

    }

    /**
     * 初始化是否显示title
     */
    @JavascriptInterface
    public void initShowNav(boolean showNav) {
        Logger.t(TAG).d("initShowNav showNav=" + showNav);
        EventBus.getDefault().post(new NavVisibilityEvent(showNav));
    }

    /**
     * webview页面关闭
     */
    @JavascriptInterface
    public void closeWebView() {
        EventBus.getDefault().post(new CloseWebViewEvent());
    }

    @JavascriptInterface
    public void contactSomeOne(String usergame) {
        NimP2PMessageActivity.start(context, usergame);
    }

    /**
     * 开始录制
     */
    @JavascriptInterface
    public boolean startRecode() {
        // Uncompressed output makes the recorder write raw WAV data, which matches the .wav file
        // name used below.
        AudioRecorderConfig wavConfig = new AudioRecorderConfig.Builder()
                .setUncompressed(true)
                .build();
        audioRecorder = new ExtAudioRecorder(wavConfig);
        // Recordings go into a subfolder of the app's external music directory; mkdir creates only
        // that last level and its result is only logged.
        File db0Dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC).getAbsolutePath() + File.separator
                + "wewawa");
        if (!db0Dir.exists()) {
            boolean mkDir0 = db0Dir.mkdir();
            Logger.t(TAG).d("startRecode mkdirResult=" + mkDir0);
        }
        // The millisecond timestamp gives each recording its own file name, so earlier files are
        // not overwritten.
        recordFile = new File(db0Dir.getAbsolutePath(), "wewawa-" + System.currentTimeMillis() + ".wav");
        Logger.t(TAG).d("startRecode: myRecAudioFile path: " + recordFile.getAbsolutePath());
        audioRecorder.setOutputFile(recordFile.getAbsolutePath());
        // prepare() must run after the output file is set and before start(), or the recorder has
        // no target.
        audioRecorder.prepare();
        audioRecorder.start();
        return true;
    }

    /**
     * 停止录制并上传文件
     */
    @JavascriptInterface
    public String stopRecode() {
        // Returns null when no recording was started or when the file is not on disk, so the page
        // must handle a null result.
        if (audioRecorder == null || recordFile == null)
            return null;
        if (!recordFile.exists())
            return null;
        // The recorder is stopped and released before the upload so the WAV file is complete and
        // closed when it is read.
        audioRecorder.stop();
        audioRecorder.release();
        // blockingGet holds the calling bridge thread until the upload finishes, which lets the
        // page receive the uploaded URL as this method's direct return value. The local file is
        // deleted afterwards.
        String url = FileModel.get().uploadFile(recordFile.getAbsolutePath()).blockingGet();
        recordFile.delete();
        Logger.t(TAG).d("stopRecode url=" + url);
        return url;
    }

    /**
     * 跳转到家族页
     */
    @JavascriptInterface
    public void openFamilyPage(String familyId) {
        FamilyHomeActivity.start(context, familyId);
    }

    /**
     * 打开装饰商场
     *
     * @param i 从 1 开始的页签序号
     */
    @JavascriptInterface
    public void openDecorateMallPage(int tabNumber) {
        // tabNumber starts at 1 and is turned into a 0-based index. Example: 2 opens index 1,
        // while 0 or a negative value opens nothing.
        if (tabNumber <= 0)
            return;
        DecorationStoreActivity.start(context, AuthModel.get().getCurrentUid(), tabNumber - 1);
    }

    @JavascriptInterface
    public String getAppVersion() {
        // Returns a fixed string; getAppVersionV1 reads the installed version name from the
        // package instead.
        return "9.9.9";
    }

    @JavascriptInterface
    public String getAppVersionV1() {
        return AppUtils.getVersionName(context);
    }

    /**
     * 获取渠道号
     */
    @JavascriptInterface
    public String getChannel() {
        return ChannelUtils.getChannel();
    }

    /**
     * 是否处于市场审核中：1 是，0 否
     */
    @JavascriptInterface
    public int loadingStatus() {
        // Maps the market-check flag to an int the page can test: 1 while checking, 0 otherwise.
        return MarketVerifyModel.get().isMarketChecking() ? 1 : 0;
    }

    /**
     * 按路由类型跳转到指定页面，非主线程时切回主线程执行
     */
    @JavascriptInterface
    public void jumpAppointPage(String data) {
        Logger.t(TAG).d("jumpAppointPage json=" + data);
        // The routing bean holds a router type and value, and the value is turned into a string
        // (null becomes "null"). Bridge calls usually arrive on a WebView worker thread, so
        // routing is posted to the WebView's thread unless already on the main looper.
        WebJsBeanInfo.DataBean dataBean = JSON.parseObject(data, WebJsBeanInfo.DataBean.class);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ImActionRouter.route(context, dataBean.getRouterType(), String.valueOf(dataBean.getRouterVal()));
        } else {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    ImActionRouter.route(context, dataBean.getRouterType(), String.valueOf(dataBean.getRouterVal()));
                }
            });
        }
    }

    @JavascriptInterface
    public String getDeviceInfo() {
        // Builds a flat fastjson object in which every field except os and app is read from the
        // device or app at call time. Numeric values are turned into strings, so the page always
        // receives string fields.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("os", "android");
        jsonObject.put("osVersion", Build.VERSION.RELEASE);
        jsonObject.put("app", "tutu");
        jsonObject.put("ispType", String.valueOf(NetworkUtils.getIspType(context)));
        jsonObject.put("netType", String.valueOf(NetworkUtils.getNetworkType(context)));
        jsonObject.put("model", NetworkUtils.getPhoneModel());
        jsonObject.put("appVersion", AppUtils.getVersionName(context));
        jsonObject.put("appVersionCode", String.valueOf(VersionUtils.getVersionCode(context)));
        jsonObject.put("deviceId", DeviceConfig.getDeviceId(context));
        jsonObject.put("channel", ChannelUtils.getChannel());
        jsonObject.put("macAddress", DeviceConfig.getMac(context));

        Logger.t(TAG).d("getDeviceInfo jsonObject=" + jsonObject.toJSONString());
        return jsonObject.toJSONString();
    }

    /**
     * 打开人脸识别
     */
    @JavascriptInterface
    public void openFaceLiveness(String verifyToken) {
        // The token is masked in the log. The work is posted to the main thread because the
        // permission request and the verification screen start from UI code, while bridge calls
        // arrive off it.
        Logger.t(TAG).d("openFaceLiveness verifyToken=***");
        Handler mMainHandler = new Handler(Looper.getMainLooper());
        mMainHandler.post(() -> {
            Disposable disposable = activity.checkPermission(Manifest.permission.CAMERA)
                    .subscribe(aBoolean -> {
                        if (aBoolean) {
                            CloudRealIdentityTrigger.start(activity,
                                    verifyToken, (code, msg) -> {
                                        // Result mapping: AUDIT_PASS gives 1 and also marks the
                                        // cached user as certified and refreshes user info;
                                        // AUDIT_FAIL gives 2; AUDIT_NOT leaves -1; any other code
                                        // gives 2. Every outcome is posted as a
                                        // CertificationResultEvent.
                                        int status = -1;
                                        if (code == ALRealIdentityResult.AUDIT_PASS) {
                                            UserInfo cacheLoginUserInfo = UserModel.get().getCacheLoginUserInfo();
                                            if (cacheLoginUserInfo != null)
                                                cacheLoginUserInfo.setCertified(true);
                                            UserModel.get().updateCurrentUserInfo().subscribe();
                                            status = 1;
                                        } else if (code == ALRealIdentityResult.AUDIT_FAIL) {
                                            status = 2;
                                        } else if (code != ALRealIdentityResult.AUDIT_NOT) {
                                            status = 2;
                                        }
                                        EventBus.getDefault().post(new CertificationResultEvent().setStatus(status));
                                    });
                        } else {
                            ToastUtils.show("需要相机权限才能进行验证");
                        }
                    });
            // Tracked so that dispose() cancels a pending permission request if the host goes away
            // first.
            if (disposables != null)
                disposables.add(disposable);
        });
    }

    @JavascriptInterface
    public void onNotifyClient(String type) {
        EventBus.getDefault().post(new NotifyClientEvent(type));
    }

    @JavascriptInterface
    public void updateCurrentUserInfo() {
        // Refreshes the cached user, tells listeners that worn items may have changed, and reloads
        // the wallet. The wallet call is bound to the context's lifecycle through RxHelper.
        UserModel.get().updateCurrentUserInfo().subscribe();
        EventBus.getDefault().post(new UpdateWearEvent());
        PayModel.get().getWalletInfo().compose(RxHelper.bindContext(context)).subscribe();
        Logger.t(TAG).d("updateCurrentUserInfo");
    }

    /**
     * H5 调用统计打点
     */
    @JavascriptInterface
    public void h5CallAppStatistics(String data) {
        // The payload must be a JSON object with string keys funcName and title. A missing key
        // throws JSONException, which is caught, and empty values skip the event. Example:
        // {"funcName":"f","title":"t"} logs event f labelled t.
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(data);
            String funcName = jsonObject.getString("funcName");
            String title = jsonObject.getString("title");
            if (!TextUtils.isEmpty(funcName) && !TextUtils.isEmpty(title)) {
                StatisticManager.Instance().onEvent(funcName, title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * js调用关闭DialogFragment
     */
    @JavascriptInterface
    public void closeDialogWebView() {
        EventBus.getDefault().post(new CloseDialogWebViewEvent());
    }

    @JavascriptInterface
    public void saveQrCodePic(String url) {
        Logger.t(TAG).d("saveQrCodePic url=" + url);
        // A timestamped file name keeps each saved picture separate. If the album directory cannot
        // be resolved, the user is told and nothing is downloaded.
        String fileName = "dynamic_" + System.currentTimeMillis() + ".png";
        File downloadDir = DirectoryHelper.get().getAppAlubmDir();
        if (downloadDir == null) {
            ToastUtils.show("保存目录为空，请保证APP权限正常，并重启APP");
            return;
        }
        Logger.t(TAG).d("saveQrCodePic downloadDir=" + downloadDir + " fileName=" + fileName);
        // The toasts and the media-scan broadcast run in the doOn callbacks. The empty error
        // consumer keeps a failed download from reaching RxJava's global error handler. The scan
        // broadcast lets the gallery list the new file.
        DownloadModel.get().download(url, downloadDir.getPath(), fileName)
                .doOnSuccess(file11 -> {
                    Intent intent = new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(new File(downloadDir, fileName));
                    intent.setData(uri);
                    BasicConfig.INSTANCE.getAppContext().sendBroadcast(intent);
                    ToastUtils.show("保存成功");
                })
                .doOnError(throwable -> {
                    ToastUtils.show("保存失败：" + throwable.getMessage());
                })
                .subscribe(file11 -> {
                }, throwable -> {
                });
    }

    @JavascriptInterface
    public void upDateUserInfo() {
        Logger.t(TAG).d("upDateUserInfo");
        // Does the same refresh as updateCurrentUserInfo, except the wallet reload is started
        // before the wear event is posted.
        UserModel.get().updateCurrentUserInfo().subscribe();
        PayModel.get().getWalletInfo().compose(RxHelper.bindContext(context)).subscribe();
        EventBus.getDefault().post(new UpdateWearEvent());
    }

    @JavascriptInterface
    public void closePage() {
        // Only a DialogFragment host has something to close; other hosts ignore the call.
        if (dialogFragment != null) dialogFragment.dismissAllowingStateLoss();
    }

    @JavascriptInterface
    public void publishDynamic() {
        // A certified cached user logs both publish statistics and goes straight to publishing.
        // Otherwise the certification type decides what happens, and a null cached user does
        // nothing at all.
        if (UserModel.get().getCacheLoginUserInfo() != null && UserModel.get().getCacheLoginUserInfo().isCertified()) {
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_WORLD_PUBLISH_MOMENTS_B,
                    "发布动态-广场");
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_WORLD_PUBLISH_MOMENTS,
                    "发布动态-区分小世界-无小世界");
            PublishActivity.start(activity.getDialogManager());
        } else {
            UserInfo cacheLoginUserInfo = UserModel.get().getCacheLoginUserInfo();
            if (cacheLoginUserInfo != null && !cacheLoginUserInfo.isCertified()) {
                int certificationType = CertificationModel.get().getCertificationType();
                switch (certificationType) {
                    // Type 1 blocks publishing: OK opens the real-name page and cancel just closes
                    // the dialog.
                    case 1:
                        activity.getDialogManager().showOkCancelDialog(buildCertificationTip(activity), activity.getString(R.string.go_to_certification),
                                new CommonDialog.DialogOkListener() {
                                    @Override
                                    public void onOk() {
                                        CommonWebViewActivity.start(activity, UriProvider.getTutuRealNamePage());
                                    }
                                });
                        break;
                    // Type 2 only suggests certification: OK opens the real-name page, while
                    // cancel still lets the user publish.
                    case 2:
                        activity.getDialogManager().showOkCancelDialog(buildCertificationTip(activity),
                                activity.getString(R.string.go_to_certification),
                                new CommonDialog.DialogListener() {
                                    @Override
                                    public void onCancel() {
                                        PublishActivity.start(activity.getDialogManager());
                                    }

                                    @Override
                                    public void onOk() {
                                        CommonWebViewActivity.start(activity, UriProvider.getTutuRealNamePage());
                                    }

                                    @Override
                                    public void onDismiss() {
                                        DialogHelper.handleDismiss(this);
                                    }
                                });
                        break;
                    // Any other type publishes without asking, with the same statistics as a
                    // certified user.
                    default:
                        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_WORLD_PUBLISH_MOMENTS_B,
                                "发布动态-广场");
                        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_WORLD_PUBLISH_MOMENTS,
                                "发布动态-区分小世界-无小世界");
                        PublishActivity.start(activity.getDialogManager());
                        break;
                }
            }
        }
    }

    /**
     * 绑定手机号
     */
    @JavascriptInterface
    public void bindPhone() {
        // Reads the cached user without a null check. Prefers the activity host when starting the
        // bind screen and falls back to context otherwise.
        if (!UserModel.get().getCacheLoginUserInfo().isBindPhone()) {
            if (activity != null) {
                ShowBindPhoneActivity.start(activity);
            } else {
                ShowBindPhoneActivity.start(context);
            }

        }
    }

    /**
     * 跳转修改个人资料页
     */
    @JavascriptInterface
    public void modifyUserInfo() {

        if (activity != null) {
            UserNavigator.goToUserInfoModify(activity, AuthModel.get().getCurrentUid());
        } else {
            UserNavigator.goToUserInfoModify(context, AuthModel.get().getCurrentUid());
        }
    }

    @JavascriptInterface
    public void recordVoice() {
        if (activity != null) {
            UserNavigator.goToVoiceRecord(activity, 1, -1L);
        } else {
            // Without an activity host the context is cast to Activity, so the context passed in
            // must be an Activity here.
            UserNavigator.goToVoiceRecord((Activity) context, 1, -1L);

        }
    }

    @JavascriptInterface
    public void modifyPhotos() {
        if (activity != null) {
            UserNavigator.goToModifyPhotos(activity, AuthModel.get().getCurrentUid());
        } else {
            // Same rule as recordVoice: a non-activity host must still pass an Activity as its
            // context.
            UserNavigator.goToModifyPhotos((Activity) context, AuthModel.get().getCurrentUid());
        }
    }

    /**
     * 启动新的H5页面
     */
    @JavascriptInterface
    public void jumpNewWebPage(String url) {
        CommonWebViewActivity.start(context, url);
    }

    /**
     * Colors the last four characters of the tip with the app color. Example: a 20-character tip
     * gets characters 16 to 19 colored. The tip must be at least four characters long for the span
     * start to be valid.
     */
    private SpannableStringBuilder buildCertificationTip(CommonWebViewActivity activity) {
        String tip = activity.getString(R.string.tips_need_to_certification);
        SpannableStringBuilder ssb = new SpannableStringBuilder(tip);
        ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.appColor)),
                ((tip.length() - 4)), tip.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * 发送抽奖礼物选择事件
     */
    @JavascriptInterface
    public void selectDrawGift() {
        EventBus.getDefault().post(new DrawGiftOpenEvent());
    }


    /**
     * 调起输入密码提示框
     */
    @JavascriptInterface
    public void showPasswordDialog() {
        UserInfo userInfo = UserModel.get().getCacheLoginUserInfo();
        // A payment password must already be set; otherwise the user is told where to set one.
        if (userInfo == null || !userInfo.isBindPaymentPwd()) {
            ToastUtils.show("请前往我的-设置-支付密码页面设置密码");
            return;
        }
        // Skips the launch while the password, phone-verify or modify-password screen is running,
        // so repeated calls do not stack copies. The launch uses the application context.
        if(ActivityStackUtils.isActivityRunning(BasicConfig.INSTANCE.getAppContext(), PassWordActivityDialog.class.getName())
                || ActivityStackUtils.isActivityRunning(BasicConfig.INSTANCE.getAppContext(), VerifyPhoneActivity.class.getName())
                || ActivityStackUtils.isActivityRunning(BasicConfig.INSTANCE.getAppContext(), ModifyPwdActivity.class.getName())) return;
        PassWordActivityDialog.start(BasicConfig.INSTANCE.getAppContext());
    }

    /**
     * 前台H5请求转发
     */
    @JavascriptInterface
    public void frontHttpRequest(String requestJson) {
        // Error codes sent back to the page: 9000 for a malformed request, 9001 for a bad path,
        // 9002 for an unsupported method, -1 for a transport failure or null result, and otherwise
        // the server's own code.
        if (TextUtils.isEmpty(requestJson)) {
            sendErrorResponse("请求格式有误", 9000, null, null);
            return;
        }

        Logger.t("JS_HTTP").d("frontHttpRequest requestJson=" + requestJson);
        JsHttpRequestBean jsHttpRequestBean = gson.fromJson(requestJson, JsHttpRequestBean.class);
        if (jsHttpRequestBean == null) {
            sendErrorResponse("请求格式有误(" + requestJson + ")", 9000, null, null);
            return;
        }

        String urlPath = jsHttpRequestBean.path;
        String md5 = jsHttpRequestBean.md5;
        if (TextUtils.isEmpty(urlPath)) {
            sendErrorResponse("请求路径不能为空", 9001, md5, null);
            return;
        }
        // The check runs on a trimmed copy with backslashes turned into forward slashes.
        // Protocol-relative paths and any path with a scheme are rejected, so only paths relative
        // to the API base URL get through. Example: "\\host/x" becomes "//host/x" and fails with
        // 9001.
        String relativePath = urlPath.trim().replace('\\', '/');
        if (relativePath.startsWith("//") || Uri.parse(relativePath).getScheme() != null) {
            sendErrorResponse("请求路径有误", 9001, md5, null);
            return;
        }

        // Retrofit's map parameters reject a null map, so a request without params sends an empty
        // one.
        Map<String, String> params = jsHttpRequestBean.params;
        if (params == null) {
            params = new HashMap<>();
        }

        Single<ServiceResult<JsonElement>> call = null;
        // Method codes: 1 is GET with params as the query string, 2 is a form-encoded POST, 3 is
        // PUT with params in the query. Any other value, including 0 when the field is missing,
        // leaves call null and returns 9002.
        switch (jsHttpRequestBean.method) {
            case 2:
                call = httpApi.postForm(urlPath, params);
                break;
            case 3:
                call = httpApi.put(urlPath, params);
                break;
            case 1:
                call = httpApi.get(urlPath, params);
                break;
            default:
                break;
        }

        if (call != null) {
            Disposable disposable = call
                    .compose(RxHelper.handleSchedulers())
                    .subscribe((response, throwable) -> {
                        if (throwable == null) {
                            if (response != null) {
                                if (response.isSuccess()) {
                                    // The success envelope holds resCode 0, echoes path and md5 so
                                    // the page can match the reply to its request, and passes the
                                    // server's data through untouched. Example:
                                    // {"resCode":0,"path":"/a","md5":"m","data":{...}}.
                                    JsonObject responseJsonObj = new JsonObject();
                                    responseJsonObj.addProperty("resCode", 0);
                                    if (!TextUtils.isEmpty(urlPath)) {
                                        responseJsonObj.addProperty("path", urlPath);
                                    }
                                    if (!TextUtils.isEmpty(md5)) {
                                        responseJsonObj.addProperty("md5", md5);
                                    }
                                    responseJsonObj.add("data", response.getData());

                                    String responseJson = responseJsonObj.toString();
                                    Logger.t("JS_HTTP").d("frontHttpResponse success, response=" + responseJson);

                                    if (webView != null) {
                                        // The JSON text is inserted as an object literal in the
                                        // javascript: URL, so frontHttpResponse receives an
                                        // object, not a string.
                                        webView.loadUrl("javascript:frontHttpResponse(" + responseJson + ")");
                                    }
                                } else {
                                    // A server-side failure passes the server's own message and
                                    // code on to the page.
                                    sendErrorResponse(response.getMessage(), response.getCode(), md5, urlPath);
                                }
                            } else {
                                sendErrorResponse("Respone Error(ServiceResult is NULL)", -1, md5, urlPath);
                            }
                        } else {
                            sendErrorResponse("Respone Error(" + throwable.getMessage() + ")", -1, md5, urlPath);
                        }
                    });

            if (disposables != null)
                disposables.add(disposable);
        } else {
            sendErrorResponse("Http请求方法不正确(" + jsHttpRequestBean.method + ")", 9002, md5, urlPath);
        }
    }

    /**
     * Builds the same envelope as a success, with message in place of data. It is posted to the
     * WebView's thread because it can be called straight from the bridge thread, before any
     * request is made.
     */
    private void sendErrorResponse(String errMsg, int errCode, String md5, String urlPath) {
        JsonObject responseJsonObj = new JsonObject();
        responseJsonObj.addProperty("resCode", errCode);
        if (!TextUtils.isEmpty(urlPath)) {
            responseJsonObj.addProperty("path", urlPath);
        }
        if (!TextUtils.isEmpty(md5)) {
            responseJsonObj.addProperty("md5", md5);
        }
        responseJsonObj.addProperty("message", errMsg);

        Logger.t("JS_HTTP").w("frontHttpRequest fail, path=" + urlPath + " md5=" + md5 + " code=" + errCode + " msg=" + errMsg);

        if (webView != null) {
            String js = "javascript:frontHttpResponse(" + responseJsonObj.toString() + ")";
            webView.post(() -> webView.loadUrl(js));
        }
    }

    /**
     * Cancels pending verification and HTTP subscriptions; a disposed CompositeDisposable also
     * disposes anything added to it later. gson is cleared here, so frontHttpRequest must not be
     * called after this.
     */
    public void dispose() {
        if (disposables != null)
            disposables.dispose();

        gson = null;
    }

    //--------------------------------- API -----------------------------------
    private interface HttpApi {
        @FormUrlEncoded
        @POST
        Single<ServiceResult<JsonElement>> postForm(@Url String urlPath, @FieldMap Map<String, String> params);
        @GET
        Single<ServiceResult<JsonElement>> get(@Url String urlPath, @QueryMap Map<String, String> params);
        @PUT
        Single<ServiceResult<JsonElement>> put(@Url String urlPath, @QueryMap Map<String, String> params);
    }
}
