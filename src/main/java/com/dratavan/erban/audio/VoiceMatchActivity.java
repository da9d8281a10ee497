/*
 * Runs the voice-bottle screen: it loads a gender-filtered batch of voice cards into the bottle
 * container, lets the user like or dislike them with the two bottom buttons, and opens a chat when
 * a like request succeeds. A per-user preference flag decides whether likes and dislikes are
 * blocked until the user has a recorded voice. That flag is set by the history-voice query, the
 * sync dialog and the results of the recording screens. The loading flag lets only one list load
 * run at a time and also blocks the gender filter and the my-voice entrance while it is set.
 * Lifecycle callbacks pause and resume both the bottle playback and the app music player, and
 * onDestroy releases the shared players and preloader that onCreate prepared.
 */
package com.dratavan.erban.audio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.Group;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.dratavan.erban.R;
import com.dratavan.erban.UserNavigator;
import com.dratavan.erban.audio.player.AudioPlayer;
import com.dratavan.erban.audio.player.BounceAnimator;
import com.dratavan.erban.audio.player.PlaybackController;
import com.dratavan.erban.audio.player.PlayerListener;
import com.dratavan.erban.audio.player.SimpleListener;
import com.dratavan.erban.audio.player.SvgaPreloader;
import com.dratavan.erban.audio.view.BottleContainer;
import com.dratavan.erban.audio.view.VoiceMatchListener;
import com.dratavan.erban.audio.widget.VoiceFilterGenderDialog;
import com.dratavan.erban.audio.widget.VoiceLine;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.erban.common.widget.dialog.CommonDialog;
import com.dratavan.erban.ui.im.avtivity.NimP2PMessageActivity;
import com.dratavan.erban.ui.widget.guide.GuideDialog;
import com.dratavan.xchat_android_core.audio.AudioModel;
import com.dratavan.xchat_android_core.audio.bean.HistoryVoiceInfo;
import com.dratavan.xchat_android_core.audio.bean.VoiceMatchInfo;
import com.dratavan.xchat_android_core.audio_engine.AudioEngineManager;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.music.model.PlayerModel;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.utils.ActivityUtil;
import com.dratavan.xchat_android_core.utils.SharedPreferenceUtils;
import com.dratavan.xchat_android_core.utils.net.DontWarnObserver;
import com.dratavan.xchat_android_library.utils.ListUtils;
import com.dratavan.xchat_android_library.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 声音瓶子
 */
public class VoiceMatchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes passed to the recording and my-voice screens; onActivityResult uses them to
     * decide whether the record limit is cleared, the entrance animation is replayed or the
     * history voice is queried again.
     */
    public static final int REQUEST_CODE_RECORDING_VOICE_WITH_HAS_LIMIT = 1;
    public static final int REQUEST_CODE_RECORDING_VOICE_WITH_SYNC_HISTORY_VOICE = 2;
    public static final int REQUEST_CODE_RECORDING_VOICE_WITH_MY_VOICE = 3;

    public static final String KEY_VOICE_LIMIT_COUNT = "voice_limit_count_of_";
    /**
     * Preference key prefix followed by the current uid. A true value blocks like and dislike
     * until a voice exists, and a missing value is read as true.
     */
    public static final String KEY_VOICE_MUST_LIMIT = "voice_must_limit_";

    @BindView(R.id.titleBar)
    TitleBar titleBar;

    @BindView(R.id.bottleContainer)
    BottleContainer bottleContainer;

    /**
     * True from the start of loadVoiceMatchList until its observer finishes. While set, further
     * loads, the gender filter and the my-voice entrance are ignored.
     */
    private boolean loading;
    /**
     * Set only in onCreate so that the history-voice check runs once, after the first list load,
     * and not after retries or filter changes.
     */
    private boolean firstLoad;

    /**
     * Holds 1 or 2 as read by the filter dialog, which labels 1 as male, 2 as female and any other
     * value as unrestricted. It is stored per uid under the same key that onCreate reads back.
     */
    private int filterGender; //过滤的性别
    private VoiceFilterGenderDialog genderDialog;

    @BindView(R.id.fl_status_parent)
    FrameLayout flStatusParent;
    @BindView(R.id.group_voice_layout)
    Group groupVoiceLayout;
    @BindView(R.id.layout_my_voice_entrance)
    FrameLayout layoutMyVoiceEntrance;
    @BindView(R.id.tv_my_voice_entrance)
    TextView tvMyVoiceEntrance;
    private TranslateAnimation voiceEntranceTranslate;
    private AlphaAnimation voiceEntranceAlpha;


    /**
     * Play icon and waveform of the currently open history-voice dialog; both are replaced each
     * time that dialog is built.
     */
    private ImageView ivVoiceBarPlay;
    private VoiceLine historyVoiceLine;

    // 底部两侧大按钮区域的按钮
    @BindView(R.id.iv_group_dont_like)
    ImageView ivDontLike;             // 不喜欢
    @BindView(R.id.iv_group_like)
    ImageView ivLike;                 // 喜欢
    @BindView(R.id.svga_group_voice_like)
    SVGAImageView svgaGroupVoiceLike; // 喜欢

    /**
     * One animator shared by both buttons, so a running bounce on either button also blocks a new
     * dislike bounce.
     */
    private BounceAnimator bounceAnimator = new BounceAnimator();

    public static void start(Context context) {
        context.startActivity(new Intent(context, VoiceMatchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_match);
        ButterKnife.bind(this);

        // Prepares the bottle playback controller and resets the standalone player before any list
        // is shown; onDestroy releases both again.
        PlaybackController.getInstance().createPlayer();

        AudioPlayer.getInstance().onDestroy();

        // Undoes a release scheduled by an earlier screen's onDestroy, so the preloaded SVGA
        // resources stay usable here.
        SvgaPreloader.getInstance().cancelRelease();

        initTitleBar("声音瓶子", true);
        bindClickListeners();
        UserInfo userInfo = UserModel.get().getCacheLoginUserInfo();
        // Without a cached user the screen closes before any load starts or any listener is
        // registered.
        if (userInfo == null) {
            hideStatus();
            toast("用户信息为空，请重新登录");
            finish();
            return;
        }
        // The default filter is the opposite gender: a user whose gender is 1 gets filter 2, and
        // any other user gets filter 1. A stored choice for this uid overrides it.
        int gender = userInfo.getGender() == 1 ? 2 : 1;
        filterGender = (int) SharedPreferenceUtils.get("voice_match_filter_gender_" + AuthModel.get().getCurrentUid(), gender);

        firstLoad = true;
        loadVoiceMatchList(filterGender);

        startEntranceAnimation();
        layoutMyVoiceEntrance.setOnClickListener(this);

        bottleContainer.setOpListener(new VoiceMatchListener() {
            @Override
            public void onMatchingChanged(boolean match) {
                // The container reports a like or dislike attempt made while recording is still
                // required, and the boolean chooses which prompt text is shown.
                showRecordPrompt(match);
            }

            @Override
            public void onMatched(VoiceMatchInfo matchInfo, boolean doNext, boolean hasLimit) {
                // When recording is still required, the card area is hidden at once;
                // sendLikeRequest then reloads the list after the server replies.
                if (hasLimit) {
                    groupVoiceLayout.setVisibility(View.INVISIBLE);
                }
                sendLikeRequest(matchInfo, doNext, hasLimit);
                // Passes false so the buttons only animate and the action is not handed back to
                // the container that raised it.
                applyLikeAction(doNext, false);
            }
        });
    }

    private void bindClickListeners() {
        ivDontLike.setOnClickListener(this);
        svgaGroupVoiceLike.setOnClickListener(this);
    }

    private void startEntranceAnimation() {
        if (layoutMyVoiceEntrance.getAnimation() != null) {
            layoutMyVoiceEntrance.getAnimation().cancel();
            layoutMyVoiceEntrance.clearAnimation();
        }
        if (tvMyVoiceEntrance.getAnimation() != null) {
            tvMyVoiceEntrance.getAnimation().cancel();
            tvMyVoiceEntrance.clearAnimation();
        }
        // Posted so that getWidth returns the measured width after layout instead of 0.
        layoutMyVoiceEntrance.post(() -> {
            // The animations are built once and reused, which lets onActivityResult replay them
            // after returning from the my-voice page.
            if (voiceEntranceTranslate == null) {
                int screenWidth = layoutMyVoiceEntrance.getWidth();
                // Integer division happens before the float multiply: a width of 300 gives 100 *
                // 1.8 = 180 px, and so does a width of 302. Both Y values are 1, so the view moves
                // only horizontally.
                voiceEntranceTranslate = new TranslateAnimation(0.0f, screenWidth / 3 * 1.8f, 1.0f, 1.0f); //位移
                voiceEntranceTranslate.setStartOffset(2000);
                voiceEntranceTranslate.setDuration(600);
                voiceEntranceTranslate.setInterpolator(new AccelerateDecelerateInterpolator());
                voiceEntranceTranslate.setFillAfter(true); // 动画结束时，让视图停留在动画结束时的状态
            }
            if (voiceEntranceAlpha == null) {
                voiceEntranceAlpha = new AlphaAnimation(1.0f, 0.0f);
                voiceEntranceAlpha.setStartOffset(2000);
                voiceEntranceAlpha.setDuration(600);
                voiceEntranceAlpha.setInterpolator(new AccelerateDecelerateInterpolator());
                voiceEntranceAlpha.setFillAfter(true); // 动画结束时，让视图停留在动画结束时的状态
            }
            layoutMyVoiceEntrance.startAnimation(voiceEntranceTranslate);
            tvMyVoiceEntrance.startAnimation(voiceEntranceAlpha);
        });

    }

    //新手引导
    private void showGuide() {
        // Delayed 500 ms and checks that the context is still valid, since the activity may have
        // closed during the wait. The guide is marked shown right after the dialog is created, not
        // when it appears.
        svgaGroupVoiceLike.postDelayed(() -> {
            if (!ActivityUtil.isValidContext(context)) {
                return;
            }
            GuideDialog guideDialog = new GuideDialog(context);
            guideDialog.setOnReadyListener(() -> {
                guideDialog.showGuide(svgaGroupVoiceLike, layoutMyVoiceEntrance);
            });
            GuideDialog.markGuideShown("key_guide_voice_match");
        }, 500);
    }

    /**
     * 查询历史声音信息
     */
    private void checkHistoryVoice() {
        AudioModel.get().queryHistoryVoice(AuthModel.get().getCurrentUid())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DontWarnObserver<HistoryVoiceInfo>() {
                    @Override
                    public void accept(HistoryVoiceInfo historyVoiceInfo, String throwable) {
                        super.accept(historyVoiceInfo, throwable);
                        // A failed query sets the flag to true, as does an empty body, so like and
                        // dislike stay blocked until a voice is confirmed.
                        if (throwable == null) {
                            if (historyVoiceInfo != null) {
                                HistoryVoiceInfo.HistoryVoiceBean voiceInfo = historyVoiceInfo.getHistoryVoice();
                                boolean hasVoice = historyVoiceInfo.isHasVoice(); // 是否有声音数据
                                // A history voice that can be synced keeps the flag true until the
                                // user confirms or records in the dialog. A voice that already
                                // exists with no history entry clears the flag.
                                if (voiceInfo != null) {
                                    // 有历史声音
                                    showHistoryVoiceDialog(voiceInfo);
                                    SharedPreferenceUtils.put(KEY_VOICE_MUST_LIMIT + AuthModel.get().getCurrentUid(), true);
                                } else if (hasVoice) {
                                    SharedPreferenceUtils.put(KEY_VOICE_MUST_LIMIT + AuthModel.get().getCurrentUid(), false);
                                } else {
                                    SharedPreferenceUtils.put(KEY_VOICE_MUST_LIMIT + AuthModel.get().getCurrentUid(), true);
                                }
                            } else {
                                // 没有声音数据，强制录制
                                SharedPreferenceUtils.put(KEY_VOICE_MUST_LIMIT + AuthModel.get().getCurrentUid(), true);
                            }
                        } else {
                            SharedPreferenceUtils.put(KEY_VOICE_MUST_LIMIT + AuthModel.get().getCurrentUid(), true);
                        }
                    }
                });
    }

    /**
     * 显示同步历史声音弹窗
     *
     * @param voiceInfo
     */
    private void showHistoryVoiceDialog(HistoryVoiceInfo.HistoryVoiceBean voiceInfo) {
        // Bottle playback is paused so it does not overlap the history voice preview.
        PlaybackController.getInstance().pause(null);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_custom_voice_match_sync_history_voice, null);
        LinearLayout voiceLayout = (LinearLayout) view.findViewById(R.id.layout_voice_bar);
        ivVoiceBarPlay = (ImageView) view.findViewById(R.id.iv_voice_bar_play);
        // The previous dialog's waveform is stopped before its reference is replaced, so no
        // animation keeps running on a detached view.
        if (historyVoiceLine != null) {
            historyVoiceLine.stopAnimation();
        }
        historyVoiceLine = (VoiceLine) view.findViewById(R.id.layout_voice_line);
        TextView tvDuration = (TextView) view.findViewById(R.id.tv_voice_duration);
        tvDuration.setText(String.format(Locale.getDefault(), "%ds", voiceInfo.getVoiceLength()));
        // Tapping the bar toggles the preview: it first pauses the bottle controller, marking the
        // container paused only for states 1 or 2, then stops the preview if it is playing or
        // starts it otherwise.
        voiceLayout.setOnClickListener(v -> {
            PlaybackController.getInstance().pause(playbackState -> {
                if (playbackState == 2 || playbackState == 1) {
                    bottleContainer.setPlayPaused(true);
                }
            });
            if (AudioPlayer.getInstance().isPlaying()) {
                stopPlayback();
            } else {
                playVoiceUrl(voiceInfo.getVoiceUrl());
            }
        });
        // The dialog cannot be dismissed without choosing. Both buttons stop the preview; "use"
        // syncs this voice id, and "re-record" opens the recorder with the same id under the sync
        // request code.
        this.getDialogManager().showCustomViewDialog(view, "确定使用", "重新录制", false, new CommonDialog.DialogListener() {
            @Override
            public void onOk() {
                stopPlayback();
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_SOUND_MATCH_USE_OLD_POP, "声音瓶子-询问使用弹窗-确定使用");
                syncHistoryVoice2(voiceInfo.getId());
            }

            @Override
            public void onCancel() {
                stopPlayback();
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_SOUND_MATCH_USE_OLD_POP, "声音瓶子-询问使用弹窗-重新录制");
                UserNavigator.openVoiceRecord(VoiceMatchActivity.this, REQUEST_CODE_RECORDING_VOICE_WITH_SYNC_HISTORY_VOICE, voiceInfo.getId());
            }
        });
    }

    /**
     * 播放
     *
     * @param voiceUrl
     */
    private void playVoiceUrl(String voiceUrl) {
        // The play icon and waveform change only on prepared, error and completion; start and
        // progress are ignored.
        AudioPlayer.getInstance().play(voiceUrl, new PlayerListener() {
            @Override
            public void onPrepared() {
                updatePlayState(true);
            }

            @Override
            public void onError(String reason) {
                updatePlayState(false);
            }

            @Override
            public void onProgress(long currentPosition) {
            }

            @Override
            public void onCompletion() {
                updatePlayState(false);
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * 停止播放
     */
    private void stopPlayback() {
        // The player is reset before the UI is updated, so the icon never shows "pause" for a
        // stopped player.
        AudioPlayer.getInstance().reset();
        updatePlayState(false);
    }

    /**
     * 更新播放状态
     *
     * @param isPlaying
     */
    private void updatePlayState(boolean isPlaying) {
        if (ivVoiceBarPlay != null) {
            // The icon change is posted through the view's message queue, because player callbacks
            // also reach this method.
            ivVoiceBarPlay.post(() -> ivVoiceBarPlay.setImageResource(isPlaying ? R.drawable.ic_voice_bar_pause : R.drawable.ic_voice_bar_play));
        }
        if (historyVoiceLine != null) {
            // The waveform is always stopped first, so a repeated start does not stack on a
            // running animation.
            historyVoiceLine.stopAnimation();
            if (isPlaying) {
                historyVoiceLine.startAnimation();
            } else {
                // 其实执行了此处也没用
                historyVoiceLine.stopAnimation();
            }
        }
    }

    /**
     * 同步历史声音
     *
     * @param voiceId
     */
    private void syncHistoryVoice2(long voiceId) {
        // A progress dialog that cannot be cancelled blocks input until the sync request answers.
        this.getDialogManager().showProgressDialog(context, "正在提交...", false);
        AudioModel.get().syncHistoryVoice(AuthModel.get().getCurrentUid(), voiceId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DontWarnObserver<String>() {
                    @Override
                    public void accept(String s, String throwable) {
                        super.accept(s, throwable);
                        if (throwable == null) {
                            getDialogManager().dismissDialog();
                            // Only a successful sync clears the record limit; a failure shows the
                            // error text and leaves the flag as it was.
                            SharedPreferenceUtils.put(KEY_VOICE_MUST_LIMIT + AuthModel.get().getCurrentUid(), false);
                        } else {
                            getDialogManager().dismissDialog();
                            ToastUtils.show(throwable);
                        }
                    }
                });
        // Bottle playback is resumed right after the request is sent, not after its reply.
        PlaybackController.getInstance().resume(playbackState -> {
            if (playbackState == 2 || playbackState == 1) {
                bottleContainer.setPlayPaused(false);
            }
        });
    }

    @Override
    public void initTitleBar(String title, boolean showBack) {
        super.initTitleBar(title, showBack);
        titleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_voice_match_filter_gender) {
            @Override
            public void performAction(View view) {
                // Ignored during a load so the filter cannot change while loadVoiceMatchList is
                // still using the old value.
                if (loading) {
                    return;
                }
                // The dialog is created once with the filter value of that moment; later choices
                // reach filterGender only through this callback.
                if (genderDialog == null) {
                    genderDialog = new VoiceFilterGenderDialog(context, filterGender, gender -> {
                        // Maps the chosen value to the label sent with the statistics event: 1 to
                        // male, 2 to female, anything else to unrestricted.
                        String sex = gender == 1 ? "男生" : (gender == 2 ? "女生" : "不限");
                        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_SOUND_MATCH_CHOICE_SEX,"声音瓶子-选择性别-" + sex);
                        filterGender = gender;
                        // Saved under the per-uid key that onCreate reads, so the choice survives
                        // a restart of the screen.
                        SharedPreferenceUtils.put("voice_match_filter_gender_" + AuthModel.get().getCurrentUid(), filterGender);
                        PlaybackController.getInstance().getPlayer().pause();    //目前暂停当前正在播放的
                        loadVoiceMatchList(filterGender);
                    });
                }
                genderDialog.show();
            }
        });
    }

    /**
     * 匹配列表
     *
     * @param filterGender 性别
     */
    private void loadVoiceMatchList(int filterGender) {
        // A second call during a load is dropped, not queued, so a retry tap during loading has no
        // effect.
        if (loading) {
            return;
        }
        groupVoiceLayout.setVisibility(View.INVISIBLE);
        showLoadingStatus();
        loading = true;

        // 预载页面中的瓶子
        SvgaPreloader.getInstance().preload(context)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(source -> {
                    return AudioModel.get().getVoiceMatchList(filterGender, 10);
                })
                .delay(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DontWarnObserver<List<VoiceMatchInfo>>() {
                    @Override
                    public void accept(List<VoiceMatchInfo> t, String throwable) {
                        super.accept(t, throwable);
                        // Results that arrive after the activity is finishing touch no views.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }

                        if (GuideDialog.shouldShowGuide("key_guide_voice_match") && !ListUtils.isEmpty(t)) {
                            showGuide();
                        }

                        // A null list is treated as a network error and an empty list as "no more
                        // bottles". Both show a retry button that reloads with the current filter,
                        // and only a non-empty list reaches the container.
                        if (t != null) {
                            if (t.size() == 0) {
                                groupVoiceLayout.setVisibility(View.INVISIBLE);
                                showStatus(new RetryListener(), R.drawable.icon_voice_no_bottle, "暂时还没有更多声音瓶子");
                            } else {
                                clearStatus();
                                groupVoiceLayout.setVisibility(View.VISIBLE);
                                bottleContainer.setVoiceList(t);
                            }
                        } else {
                            groupVoiceLayout.setVisibility(View.INVISIBLE);
                            showStatus(new RetryListener(), R.drawable.icon_voice_net_error, "网络出问题了");
                        }
                        // The history check comes after the first list arrives, whatever its
                        // outcome, so its dialog shows over a settled screen.
                        if (firstLoad) {
                            checkHistoryVoice();
                            firstLoad = false;
                        }
                        loading = false;
                    }
                });
    }

    /**
     * 显示状态视图
     *
     * @param retryListener
     * @param image
     * @param msg
     */
    private void showStatus(SimpleListener retryListener, int image, String msg) {
        // The parent is cleared first, so it only ever holds one status view.
        clearStatus();
        View view = View.inflate(context, R.layout.fragment_voice_status, null);
        ImageView ivImage = view.findViewById(R.id.iv_status_image);
        ivImage.setImageResource(image);
        TextView tvMessage = view.findViewById(R.id.tv_status_text);
        tvMessage.setText(msg);
        View tvRetry = view.findViewById(R.id.stv_refresh);
        if (retryListener != null) {
            tvRetry.setVisibility(View.VISIBLE);
            tvRetry.setOnClickListener(v -> retryListener.onEvent());
        } else {
            tvRetry.setVisibility(View.GONE);
        }
        // -1 is MATCH_PARENT for both width and height.
        flStatusParent.addView(view, new ViewGroup.LayoutParams(-1, -1));
    }

    private VoiceLine loadingVoiceLine;

    private void stopLoadingAnimation() {
        if (loadingVoiceLine != null) {
            loadingVoiceLine.stopAnimation();
        }
    }

    private void showLoadingStatus() {
        clearStatus();
        View view = View.inflate(context, R.layout.fragment_voice_status_loading, null);
        // The previous loading waveform is stopped before its reference is overwritten by the new
        // view.
        stopLoadingAnimation();
        loadingVoiceLine = view.findViewById(R.id.voice_line);
        // The animation is posted so it starts after the new view has been attached and laid out.
        loadingVoiceLine.post(loadingVoiceLine::startAnimation);
        TextView tvMessage = view.findViewById(R.id.tv_status_text);
        tvMessage.setText("努力捕获声音瓶子…");
        flStatusParent.addView(view, new ViewGroup.LayoutParams(-1, -1));
    }

    /**
     * Retries use the field filterGender, so a retry after a filter change loads the newly chosen
     * gender.
     */
    public class RetryListener implements SimpleListener {

        @Override
        public void onEvent() {
            loadVoiceMatchList(filterGender);
        }
    }

    /**
     * 清除状态视图
     */
    private void clearStatus() {
        flStatusParent.removeAllViews();
    }

    @Override
    protected void onDestroy() {
        // Releases the container, both players and the preloader; the preloader release is only
        // scheduled, which a later onCreate can undo through cancelRelease.
        super.onDestroy();
        bottleContainer.release();
        PlaybackController.getInstance().release();

        AudioPlayer.getInstance().release();
        SvgaPreloader.getInstance().scheduleRelease();

        // Cancelled and cleared so that no pending posted start can run these animations after
        // destruction.
        if (voiceEntranceTranslate != null) {
            voiceEntranceTranslate.cancel();
            voiceEntranceTranslate = null;
        }
        if (voiceEntranceAlpha != null) {
            voiceEntranceAlpha.cancel();
            voiceEntranceAlpha = null;
        }

        stopLoadingAnimation();
        if (historyVoiceLine != null) {
            historyVoiceLine.stopAnimation();
        }
    }

    /**************************************** 底部按钮区域功能 ****************************************/
    private void handleBottleAction(boolean like) {
        // 首先判断是否需要强制为录制声音
        boolean hasLimit = (boolean) SharedPreferenceUtils.get(KEY_VOICE_MUST_LIMIT + AuthModel.get().getCurrentUid(), true);
        if (hasLimit) {
            this.bottleContainer.showRecordLimit(like);
            return;
        }
        applyLikeAction(like, true);
    }

    private void applyLikeAction(boolean like, boolean fromUserClick) {
        // Dislike is blocked while any bounce is running; like is blocked only while its SVGA
        // animation runs. This stops repeated taps from sending several actions.
        if (!like) {
            // 连点拦截
            if (bounceAnimator.isAnimating()) {
                return;
            }
            bounceAnimator.bounce(ivDontLike);
        } else {
            // 连点拦截
            if (svgaGroupVoiceLike.isAnimating()) {
                return;
            }
            // The container is told before the button animations start.
            this.bottleContainer.onLikeStart();
            bounceAnimator.bounce(ivLike);
            svgaGroupVoiceLike.startAnimation();
            svgaGroupVoiceLike.setCallback(new SVGACallback() {
                @Override
                public void onStep(int col, double progress) {

                }

                @Override
                public void b() {

                }

                @Override
                public void a() {

                }
            });
        }
        // Only taps pass the action on to the container; the match callback calls with false.
        if (fromUserClick) {
            this.bottleContainer.handleUserAction(like);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_group_dont_like:
                handleBottleAction(false);
                break;
            case R.id.svga_group_voice_like:
                handleBottleAction(true);
                break;
            // The my-voice page cannot be opened during a list load.
            case R.id.layout_my_voice_entrance:
                if (loading) {
                    return;
                }
                UserNavigator.openMyVoice(this, REQUEST_CODE_RECORDING_VOICE_WITH_MY_VOICE, "声音瓶子");
                break;
        }
    }

    /**
     * 显示提示去录制声音的弹窗
     *
     * @param isLike
     */
    private void showRecordPrompt(boolean isLike) {
        // isLike comes from onMatchingChanged and picks both the statistics label and the prompt
        // text.
        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_SOUND_MATCH_RECORD_POP, isLike ? "声音瓶子-去录制弹窗-喜欢" : "声音瓶子-去录制弹窗-不喜欢");

        String content = isLike ? "想要进一步了解Ta\n需要先录制一个声音哦~" : "想要捡更多声音瓶子\n需要先录制一个声音哦~";
        this.getDialogManager().showOkDialog(content, "去录制", this::openRecording);
    }

    /**
     * 打开录制声音界面
     */
    void openRecording() {
        // -1 is passed as the voice id, unlike the sync path, which passes the history voice id.
        UserNavigator.openVoiceRecord(this, REQUEST_CODE_RECORDING_VOICE_WITH_HAS_LIMIT, -1L);
    }

    /**
     * 匹配好之后请求声音瓶子喜欢或者不喜欢的接口调用
     */
    private void sendLikeRequest(VoiceMatchInfo doNext, boolean doNextBoolean, boolean hasBoolean) {
        // doNextBoolean is the like flag: true sends 1 and a like event, false sends 0 and a
        // dislike event.
        if (doNextBoolean) {
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_SOUND_MATCH_LIKE, "声音瓶子-喜欢");
        } else {
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_SOUND_MATCH_UNLIKE, "声音瓶子-不喜欢");
        }
        AudioModel.get().likeOrUnlikeVoice(AuthModel.get().getCurrentUid(), doNext.getId(), doNextBoolean ? 1 : 0)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DontWarnObserver<String>() {
                    @Override
                    public void accept(String success, String throwable) {
                        super.accept(success, throwable);
                        // When recording was still required, the list is reloaded once the server
                        // answers, whether or not the request failed.
                        if (hasBoolean) {
                            loadVoiceMatchList(filterGender);
                        }
                        // A chat with the matched voice's owner opens only when a like succeeds.
                        if (throwable == null &&
                                doNextBoolean) {
                            NimP2PMessageActivity.start(context, String.valueOf(doNext.getUid()), true);
                        }
                    }
                });
    }

    /****************************************** 页面生命周期 ******************************************/

    @Override
    protected void onResume() {
        super.onResume();
        // The engine is told this screen is in front, and app music is paused so it does not mix
        // with bottle playback.
        AudioEngineManager.get().setOpenVoiceMatchActivity(true);
        PlayerModel.get().pause();
        // States 1 and 2 are the only ones that update the container's paused flag, here and in
        // onPause.
        PlaybackController.getInstance().resume(playbackState -> {
            if (playbackState == 2 || playbackState == 1) {
                bottleContainer.setPlayPaused(false);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        AudioEngineManager.get().setOpenVoiceMatchActivity(false);
        // Leaving the screen reverses onResume: music resumes and bottle playback pauses.
        PlayerModel.get().play(null);
        PlaybackController.getInstance().pause(playbackState -> {
            if (playbackState == 2 || playbackState == 1) {
                bottleContainer.setPlayPaused(true);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the my-voice page replays the entrance animation whatever the result was.
        if (requestCode == REQUEST_CODE_RECORDING_VOICE_WITH_MY_VOICE) {
            startEntranceAnimation();
        }
        // The limit is cleared only when the recorder or my-voice page returns RESULT_OK with
        // data; cancelled returns keep it.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_RECORDING_VOICE_WITH_HAS_LIMIT && data != null) {
                SharedPreferenceUtils.put(KEY_VOICE_MUST_LIMIT + AuthModel.get().getCurrentUid(), false);
            } else if (requestCode == REQUEST_CODE_RECORDING_VOICE_WITH_MY_VOICE && data != null) {
                SharedPreferenceUtils.put(KEY_VOICE_MUST_LIMIT + AuthModel.get().getCurrentUid(), false);
            }
        }
        // Returning from a re-record started in the sync dialog always queries the history voice
        // again. That can reopen the dialog and reset the flag from the server's answer.
        if (requestCode == REQUEST_CODE_RECORDING_VOICE_WITH_SYNC_HISTORY_VOICE) {
            // 从录制界面返回后重新查询历史声音
            checkHistoryVoice();
        }
    }
}
