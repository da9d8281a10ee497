/*
 * Shows three privacy switches (location display, age display and match chat) and saves each
 * toggle to the server through SettingsModel. onCreate binds the views, seeds the switches from
 * the cached login user in refreshSwitches, and then attaches listeners in bindSwitchListeners.
 * Each listener builds an Rx chain and keeps its handle in a per-switch Disposable field. A new
 * toggle cancels the previous request, and refreshSwitches leaves a switch alone while its request
 * is still running. Location also depends on runtime permission, and a failed save shows a toast
 * and flips the switch back.
 */
package com.dratavan.erban.ui.setting;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.common.widget.TutuSwitchView;
import com.dratavan.xchat_android_core.settings.SettingsModel;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.widget.IOSSwitchView;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Function;

import java.util.concurrent.CancellationException;

public class PrivacySettingActivity extends BaseActivity {

    /**
     * One handle per switch for its latest save request. Non-null and not yet disposed means a
     * save is still running, which both the next toggle and refreshSwitches check.
     */
    private Disposable locationDisposable;
    private Disposable ageDisposable;
    private Disposable matchChatDisposable;

    @BindView(R.id.switch_location)
    TutuSwitchView switchLocation;

    @BindView(R.id.switch_age)
    TutuSwitchView switchAge;

    @BindView(R.id.switch_match_chat)
    TutuSwitchView switchMatchChat;

    /**
     * Records a statistic event on every entry, then starts the screen from the caller's context.
     */
    public static void start(Context context) {
        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_SETTING_SECRET, "点击进入隐私设置的次数");
        Intent intent = new Intent(context, PrivacySettingActivity.class);
        context.startActivity(intent);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_setting);
        // Must run before refreshSwitches, which calls setOn on the bound switch fields.
        ButterKnife.bind(this);

        initTitleBar(R.string.privacy_setting);

        refreshSwitches();
        bindSwitchListeners();
    }

    @SuppressLint("CheckResult")
    private void refreshSwitches() {
        // All three default to on and stay on when the user has no expand data.
        boolean locationOn = true;
        boolean ageOn = true;
        boolean matchChatOn = true;
        UserInfo userInfo = UserModel.get().getCacheLoginUserInfo();
        // With no cached login user there is nothing to show, so the screen closes before any
        // switch is touched.
        if (userInfo == null) {
            finish();
            return;
        }

        if (userInfo.getUserExpand() != null) {
            locationOn = userInfo.getUserExpand().isShowLocation();
            ageOn = userInfo.getUserExpand().isShowAge();
            matchChatOn = userInfo.getUserExpand().isMatchChat();
        }

        // Skips the cached value while an age save is pending, so the user's newer choice is not
        // overwritten by stale data.
        if (ageDisposable == null || ageDisposable.isDisposed()) {
            switchAge.setOn(ageOn);
        }

        if (matchChatDisposable == null || matchChatDisposable.isDisposed()) {
            switchMatchChat.setOn(matchChatOn);
        }

        // Showing location needs both fine and coarse permission. If both are granted the switch
        // is simply set on. Otherwise a request turns the setting off, and the switch is updated
        // when the result arrives. That request is not stored in locationDisposable, so later
        // toggles do not cancel it.
        if (locationOn) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                switchLocation.setOn(true);
            } else {
                // Location display is on but permission is missing: turn it off on the server
                SettingsModel.get().showLocation(false)
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .compose(RxHelper.singleMainResult())
                        .compose(RxHelper.handleSchAndExce())
                        .subscribe(new BiConsumer<String, Throwable>() {
                            @Override
                            public void accept(String s, Throwable throwable) throws Exception {
                                onLocationRefreshed(s, throwable);
                            }

                            // On success the server setting is now off, so the switch shows off.
                            // On any error it shows on, matching the cached value, which is still
                            // on.
                            public void onLocationRefreshed(String s, Throwable throwable) throws Exception {
                                if (throwable == null) {
                                    switchLocation.setOn(false);
                                } else {
                                    switchLocation.setOn(true);
                                }
                            }
                        });
            }
        } else {
            // Same in-flight guard as for age: a pending location save keeps the user's choice on
            // screen.
            if (locationDisposable == null || locationDisposable.isDisposed()) {
                switchLocation.setOn(false);
            }
        }
    }

    /**
     * Every listener follows the same steps: cancel the earlier request for that switch, start a
     * new chain, and store its Disposable in the matching field.
     */
    private void bindSwitchListeners() {
        switchLocation.setOnSwitchStateChangeListener(new IOSSwitchView.SwitchStateListener() {
            @Override
            public void onStateSwitched(final boolean on) {
                // Disposing the older chain means its BiConsumer never runs, so only the latest
                // toggle can change the switch or show a toast.
                if (locationDisposable != null && !locationDisposable.isDisposed()) {
                    locationDisposable.dispose();
                }

                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_SETTING_LOCATION, "点击设置地理位置的次数" + on);

                // The steps are a permission check (only when turning on), then the server save,
                // then result handling. Example: with on=true and permission denied,
                // checkPermission yields false, so saveLocation throws MissingPermissionException.
                // onLocationSaved then turns the switch off, shows the exception's message and
                // sets setOn(!on), which is false again.
                locationDisposable = Single.just(on)
                        .flatMap(new Function<Boolean, SingleSource<Boolean>>() {
                            @Override
                            public SingleSource<Boolean> apply(Boolean on) throws Exception {
                                return requestLocationPermission(on);
                            }

                            // firstOrError turns the first permission result into a Single and
                            // errors if the stream completes empty. Turning location off needs no
                            // permission, so true passes straight through.
                            public SingleSource<Boolean> requestLocationPermission(Boolean on) throws Exception {
                                if (on) {
                                    return checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                                            .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                            .firstOrError();
                                } else {
                                    return Single.just(true);
                                }
                            }

                        })
                        .flatMap(new Function<Boolean, SingleSource<String>>() {
                            @Override
                            public SingleSource<String> apply(Boolean granted) throws Exception {
                                return saveLocation(granted);
                            }

                            // granted only gates the save. The value sent is the listener's
                            // captured on, not granted.
                            public SingleSource<String> saveLocation(Boolean granted) throws Exception {
                                if (!granted) {
                                    throw new SettingActivity.MissingPermissionException("未获取定位权限，如需在个人资料页展示位置信息，请先打开位置权限");
                                }
                                return SettingsModel.get()
                                        .showLocation(on)
                                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                        .compose(RxHelper.singleMainResult())
                                        .compose(RxHelper.handleSchAndExce());
                            }
                        })
                        .subscribe(new BiConsumer<String, Throwable>() {
                            @Override
                            public void accept(String s, Throwable throwable) throws Exception {
                                onLocationSaved(s, throwable);
                            }

                            public void onLocationSaved(String s, Throwable throwable) throws Exception {
                                // With RxLifecycle, a Single bound by bindUntilEvent ends with
                                // CancellationException when the DESTROY event arrives. Ignoring
                                // it avoids a toast or switch update on a screen that is closing.
                                if (throwable instanceof CancellationException) {
                                    return;
                                }
                                if (throwable instanceof SettingActivity.MissingPermissionException) {
                                    switchLocation.setOn(false);
                                }
                                // Only errors with a non-empty message are shown and reverted;
                                // other errors leave the switch as the user set it. Example:
                                // turning location off fails with a message, so the toast appears
                                // and the switch goes back to on.
                                if (throwable != null && !TextUtils.isEmpty(throwable.getMessage())) {
                                    toast(throwable.getMessage());
                                    // 异常还原Switch开关
                                    switchLocation.setOn(!on);
                                }
                            }
                        });
            }
        });

        // The age switch uses the same cancel, save and revert steps as location, with no
        // permission step.
        switchAge.setOnSwitchStateChangeListener(new IOSSwitchView.SwitchStateListener() {
            @Override
            public void onStateSwitched(final boolean on) {
                if (ageDisposable != null && !ageDisposable.isDisposed()) {
                    ageDisposable.dispose();
                }
                ageDisposable = Single.just(on)
                        .flatMap(new Function<Boolean, SingleSource<String>>() {
                            @Override
                            public SingleSource<String> apply(Boolean aBoolean) throws Exception {
                                return saveAge(aBoolean);
                            }

                            public SingleSource<String> saveAge(Boolean on) throws Exception {
                                return SettingsModel.get().showAge(on)
                                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                        .compose(RxHelper.singleMainResult())
                                        .compose(RxHelper.handleSchAndExce());
                            }

                        })
                        .subscribe(new BiConsumer<String, Throwable>() {
                            @Override
                            public void accept(String s, Throwable throwable) throws Exception {
                                onAgeSaved(s, throwable);
                            }

                            public void onAgeSaved(String s, Throwable throwable) throws Exception {
                                if (throwable instanceof CancellationException) {
                                    return;
                                }
                                if (throwable != null && !TextUtils.isEmpty(throwable.getMessage())) {
                                    toast(throwable.getMessage());
                                    // 异常还原Switch开关
                                    switchAge.setOn(!on);
                                }
                                // Logged for every result except cancellation, failures included.
                                // The label reflects the requested state, not the state after a
                                // revert.
                                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_SETTING_SHOW_AGE, on ? "年龄展示:开" : "年龄展示:关");
                            }
                        });

            }
        });

        // The match-chat switch mirrors the age switch: cancel the earlier request, save, and
        // revert on an error that has a message.
        switchMatchChat.setOnSwitchStateChangeListener(new IOSSwitchView.SwitchStateListener() {
            @Override
            public void onStateSwitched(final boolean on) {
                if (matchChatDisposable != null && !matchChatDisposable.isDisposed()) {
                    matchChatDisposable.dispose();
                }
                matchChatDisposable = Single.just(on)
                        .flatMap(new Function<Boolean, SingleSource<String>>() {
                            @Override
                            public SingleSource<String> apply(Boolean aBoolean) throws Exception {
                                return saveMatchChat(aBoolean);
                            }

                            public SingleSource<String> saveMatchChat(Boolean on) throws Exception {
                                return SettingsModel.get().showMatchChat(on)
                                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                        .compose(RxHelper.singleMainResult())
                                        .compose(RxHelper.handleSchAndExce());
                            }

                        })
                        .subscribe(new BiConsumer<String, Throwable>() {
                            @Override
                            public void accept(String s, Throwable throwable) throws Exception {
                                onMatchChatSaved(s, throwable);
                            }

                            public void onMatchChatSaved(String s, Throwable throwable) throws Exception {
                                if (throwable instanceof CancellationException) {
                                    return;
                                }
                                if (throwable != null && !TextUtils.isEmpty(throwable.getMessage())) {
                                    toast(throwable.getMessage());
                                    // 异常还原Switch开关
                                    switchMatchChat.setOn(!on);
                                }
                                // As with age, this event is logged even when the save failed and
                                // the switch was reverted.
                                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_SETTING_CHAT_MATCHING, on ? "匹配聊天:开" : "匹配聊天:关");
                            }
                        });
            }
        });
    }

}
