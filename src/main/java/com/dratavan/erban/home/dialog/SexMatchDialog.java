/*
 * Runs a matching wait dialog. It registers the user for matching through HomeModel, listens for
 * IM custom notifications that announce a match, plays a looping SVGA animation and counts elapsed
 * seconds. A match notification stops the count, shows success and opens the matched room two
 * seconds later. Reaching tick 15 dismisses the dialog and fires the optional timeout consumer,
 * and the cancel button dismisses at any time. Each of these paths ends in the dismiss listener,
 * which stops the counter, unregisters the observer and removes the matching registration.
 */
package com.dratavan.erban.home.dialog;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.dratavan.erban.MainActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.databinding.DialogSexMatchBinding;
import com.dratavan.erban.treasure_box.widget.keydialog.BaseBindingDialog;
import com.dratavan.xchat_android_core.home.model.HomeModel;
import com.dratavan.xchat_android_core.patriarch.exception.PmRoomLimitException;
import com.dratavan.xchat_android_core.room.game.GameMatchInfo;
import com.dratavan.xchat_android_library.annotation.ContentLayout;
import com.dratavan.xchat_android_library.utils.ToastUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

@ContentLayout(layout = R.layout.dialog_sex_match)
public class SexMatchDialog extends BaseBindingDialog<DialogSexMatchBinding> {

    private SVGAParser svgaParser;
    private Disposable countdownDisposable;
    private Observer<CustomNotification> rrmObserver;
    private Consumer<String> timeoutConsumer;

    @Override
    protected void bindListeners() {
        // Back presses and outside taps cannot close the dialog, so every close goes through code
        // that calls dismissDialog or dismiss and reaches the dismiss listener.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Errors are handled in doOnError, and the empty error consumer in subscribe keeps RxJava
        // from raising them as unhandled. A room-limit error is passed to MainActivity when that
        // is the host, any other error shows its message, and both cases close the dialog.
        HomeModel.get().addIsomerism()
                .doOnError(throwable -> {
                    if (throwable instanceof PmRoomLimitException) {
                        if(context instanceof MainActivity) {
                            ((MainActivity) context).handleOpenRoomWhenPmLimit(throwable.getMessage());
                        }
                    } else {
                        ToastUtils.show(throwable.getMessage());
                    }
                    dismissDialog();
                }).subscribe(s -> {}, throwable -> {});
        // Each notification body is parsed as JSON and mapped to GameMatchInfo. Only one whose
        // first field is 36 and that carries data counts as a match; any other notification,
        // including one that fails to parse, is ignored.
        rrmObserver = notification -> {
            if (notification != null) {
                try {
                    // The countdown stops only once the notification is confirmed as a match.
                    LogUtil.e("SexMatchDialog系统消息" + notification.getContent());
                    JSONObject object = JSON.parseObject(notification.getContent());
                    GameMatchInfo matchInfo = new Gson().fromJson(object.toJSONString(), GameMatchInfo.class);
                    if (matchInfo == null || matchInfo.getData() == null || matchInfo.getFirst() != 36) return;
                    if (countdownDisposable != null) {
                        countdownDisposable.dispose();
                    }
                    binding.tvCountdown.setVisibility(View.GONE);
                    binding.btnCancel.setVisibility(View.GONE);
                    binding.tvStatus.setText("匹配成功");
                    binding.successView.setVisibility(View.VISIBLE);
                    // The two-second delay keeps the success view on screen before the room opens.
                    // Posting through btnCancel runs the task on the main thread, even though the
                    // button has just been hidden.
                    binding.btnCancel.postDelayed(() -> {
                        // The room id comes from the match data. Closing the dialog after starting
                        // the room triggers the cleanup in the dismiss listener.
                        AVRoomActivity.start(getContext(), matchInfo.getData().getRoomId());
                        dismissDialog();
                    }, 2000);
                } catch (Exception e) {
                    // notifications that cannot be parsed are ignored
                }
            }
        };
        // Passing true registers the observer, and the dismiss listener passes false with the same
        // instance to unregister it, so rrmObserver must not be replaced in between.
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(rrmObserver, true);

        svgaParser = new SVGAParser(getContext());
        loadSvga("https://img.cdn.example/sexMatch.svga");
        // interval emits 0 after one second, then 1, 2 and so on. Observing on the main thread
        // lets the handler update views.
        countdownDisposable = Observable.interval(1L, TimeUnit.SECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(count -> {
                    // Tick 15 arrives about sixteen seconds after start. The dialog closes, the
                    // timeout consumer receives an empty string, and dismissal disposes the
                    // counter, so no later ticks follow.
                    if (count == 15) {
                        dismissDialog();
                        if (timeoutConsumer != null) {
                            Single.just("").subscribe(timeoutConsumer);
                        }
                    }
                    // Shows elapsed seconds as tick plus one, so tick 0 shows 1s and tick 14 shows
                    // 15s.
                    binding.tvCountdown.setText((count + 1) + "s");
                });
        // Runs for every close path, whether cancel, match, timeout or a model error, and releases
        // the counter, the notification observer and the registration made through HomeModel.
        setOnDismissListener(dialog -> {
            if (countdownDisposable != null) {
                countdownDisposable.dispose();
            }
            NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(rrmObserver, false);
            HomeModel.get().removeIsomerism().subscribe(s -> {}, throwable -> {});
        });
        binding.btnCancel.setOnClickListener(view -> dismissDialog());
    }

    /**
     * SVGAParser parses the animation and reports back through the callback. On success the
     * animation loops 100 times and is cleared when it stops; on failure its view is hidden while
     * the dialog keeps waiting. A malformed URL is only logged and leaves the view as laid out.
     */
    private void loadSvga(String url) {
        if (TextUtils.isEmpty(url)) return;
        try {
            svgaParser.parse(new URL(url), new SVGAParser.ParseCompletion() {

                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    binding.svgaMatching.setLoops(100);
                    binding.svgaMatching.setClearsAfterStop(true);
                    binding.svgaMatching.setImageDrawable(new SVGADrawable(videoItem));
                    binding.svgaMatching.startAnimation();
                }

                @Override
                public void onError() {
                    binding.svgaMatching.setVisibility(View.GONE);
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    protected SexMatchDialog() {
        super(null);
    }
}
