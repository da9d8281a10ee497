/*
 * Drives a voice-recording screen: a swipeable stack of text cards sits above record, retry and
 * listen buttons, and this activity is the view half of an MVP pair. onCreate binds the views,
 * attaches itself to the presenter, calls onDestroy on the shared AudioPlayer, builds the card
 * stack, then has the presenter init and load cards. Button clicks, back presses and lifecycle
 * events go to the presenter, which calls back into refreshButtonView, the chronometer, wave and
 * dialog methods. The cards list is shared with the adapter, and removing a card so fewer than
 * three remain loads more.
 */
package com.dratavan.erban.audio;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dratavan.erban.R;
import com.dratavan.erban.audio.adapter.VoiceCardAdapter;
import com.dratavan.erban.audio.player.AudioPlayer;
import com.dratavan.erban.audio.presenter.RecordingVoicePresenter;
import com.dratavan.erban.audio.view.VoiceCardView;
import com.dratavan.erban.audio.widget.OnCardSwipeListener;
import com.dratavan.erban.audio.widget.RingProgressView;
import com.dratavan.erban.audio.widget.VoiceCardLayoutManager;
import com.dratavan.erban.audio.widget.VoiceCardRecyclerView;
import com.dratavan.erban.audio.widget.VoiceCardTouchCallback;
import com.dratavan.erban.audio.widget.VoiceWave;
import com.dratavan.erban.base.BaseMvpActivity;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.erban.common.widget.dialog.CommonDialog;
import com.dratavan.erban.common.widget.dialog.DialogHelper;
import com.dratavan.xchat_android_core.audio.bean.VoiceCardInfo;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_library.base.annotation.PresenterBinding;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * <p> 录音界面
 */
@PresenterBinding(RecordingVoicePresenter.class)
public class RecordingVoiceActivity extends BaseMvpActivity<VoiceCardView, RecordingVoicePresenter> implements View.OnClickListener, VoiceCardView {

    /**
     * Intent extra key read in loadVoiceData; if it is absent, voiceId keeps its -1 default.
     */
    public static final String EXTRA_VOICE_ID = "voice_id";
    public static final String AUDIO_FILE = "AUDIO_FILE";
    public static final String AUDIO_DURA = "AUDIO_DURA";
    /**
     * Recording cap in seconds. The chronometer tick shows it as the total, divides by it to get
     * ring progress, and reports a timeout once elapsed time reaches it.
     */
    public static final int MAX_RECORD_VOICE_DURATION = 60;
    public static final int MIN_RECORD_VOICE_DURATION = 5;
    @BindView(R.id.recycler_view_card)
    VoiceCardRecyclerView recyclerViewCard;
    @BindView(R.id.tv_record_hint)
    TextView tvRecordHint;
    @BindView(R.id.tv_record_chronometer)
    Chronometer tvRecordChronometer;
    @BindView(R.id.tv_record_left_icon)
    TextView tvRecordLeftIcon;
    @BindView(R.id.view_progress)
    RingProgressView viewProgress;
    @BindView(R.id.iv_record_center_icon)
    ImageView ivRecordCenterIcon;
    @BindView(R.id.tv_record_right_icon)
    TextView tvRecordRightIcon;
    @BindView(R.id.voice_wave)
    VoiceWave voiceWave;
    /**
     * Reads from cardInfos, which addCardInfo appends to before calling notifyDataSetChanged.
     */
    private VoiceCardAdapter cardAdapter;
    private VoiceCardTouchCallback swipeCallback;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Null until showVoiceWave creates it, so volume updates sent before then are dropped.
     */
    private WaveHandler waveHandler;
    private List<VoiceCardInfo> cardInfos;
    /**
     * Time of the last accepted card click, used to debounce clicks; initCardStack sets it, so a
     * click within the first second is also ignored.
     */
    private long lastActionTime;
    /**
     * -1 means no voice id was passed in; getChangeVoiceId turns it into null.
     */
    private long voiceId = -1L;
    private Drawable listenIcon;
    private Drawable pauseIcon;

    /**
     * Delivers volume levels to the wave view through messages whose what field holds the level. A
     * weak reference lets the activity be collected while messages are still queued; a message
     * that arrives after that is ignored.
     */
    private static class WaveHandler extends Handler {
        private final WeakReference<RecordingVoiceActivity> activityRef;

        WaveHandler(RecordingVoiceActivity baseActivity) {
            activityRef = new WeakReference<>(baseActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            final RecordingVoiceActivity baseActivity = activityRef.get();
            super.handleMessage(msg);
            if (baseActivity != null) {
                // The level was truncated to int by refreshVoiceWave, so a volume of 37.8 arrives
                // as 37.
                baseActivity.voiceWave.setVolume(msg.what);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recording_voice);
        ButterKnife.bind(this);
        getMvpPresenter().attachMvpView(this);
        AudioPlayer.getInstance().onDestroy();
        initTitleBar("录制声音");
        // Runs before loadVoiceData because addCardInfo writes into cardInfos and cardAdapter,
        // which are created here.
        initCardStack();
        loadVoiceData();
        bindClickListeners();
    }

    private void initCardStack() {
        lastActionTime = System.currentTimeMillis();
        cardInfos = new ArrayList<>();
        cardAdapter = new VoiceCardAdapter(cardInfos);
        recyclerViewCard.setItemAnimator(new DefaultItemAnimator());
        recyclerViewCard.setAdapter(cardAdapter);
        swipeCallback = new VoiceCardTouchCallback();
        swipeCallback.setListener(new OnCardSwipeListener() {
            @Override
            public void onCardSwiping(RecyclerView.ViewHolder viewHolder, float swipe, int direction) {
                Log.e("OnSwipeListener",
                        "onSwiping--->VH = " + viewHolder +
                                "   滑动进度的比例 = " + swipe +
                                "   卡片的滑动方向 = " + ((direction == ItemTouchHelper.LEFT ? "左边" : (direction == ItemTouchHelper.RIGHT ? "右边" : "未知方向")))
                );
                //改变卡片的透明度与其滑动进度有关
                viewHolder.itemView.setAlpha(1 - Math.abs(swipe) * 0.2f);
            }

            @Override
            public void onCardSwiped(RecyclerView.ViewHolder viewHolder, int index, int direction) {
                Log.e("OnSwipeListener",
                        "onSwiped--->VH = " + viewHolder +
                                "   滑出去的卡片的索引 = " + index +
                                "   卡片的滑动方向 = " + ((direction == 1 ? "左边" : (direction == 4 ? "右边" : "未知方向")))
                );
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MY_SOUND_TEXT_SWITCH, "我的声音-切换文案");
                // 恢复透明度
                viewHolder.itemView.setAlpha(1f);
                cardAdapter.removeCard(index);
                // Keeps at least three cards queued. The load is posted so it runs after the
                // current swipe callback has finished.
                if (cardAdapter.getItemCount() < 3) {
                    recyclerViewCard.post(() -> {
                        getMvpPresenter().loadCardInfo();
                    });
                }
            }
        });
        itemTouchHelper = new ItemTouchHelper(swipeCallback);
        VoiceCardLayoutManager layoutManager = new VoiceCardLayoutManager(recyclerViewCard, itemTouchHelper);
        recyclerViewCard.setLayoutManager(layoutManager);
        itemTouchHelper.attachToRecyclerView(recyclerViewCard);
        // Clicks within 1000 ms of the last accepted one are dropped. For example, clicks at t=0
        // and t=800 ms accept only the first, while one at t=1200 ms is taken.
        cardAdapter.setOnCardClickListener(cardHolder -> {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastActionTime < 1000) {
                return;
            }
            lastActionTime = currentTime;
            // Layout stays frozen while the animator moves the card by hand; it is unfrozen only
            // when the fraction reaches 1.
            recyclerViewCard.setLayoutFrozen(true);
            // 用动画模拟卡片向左滑出
            recyclerViewCard.post(new Runnable() {
                @Override
                public void run() {
                    // Animates from 0 to 1 over 500 ms. On each frame the card's x offset is minus
                    // its width times the fraction, so a 600 px card at 0.5 is drawn 300 px to the
                    // left.
                    ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
                    animator.setTarget(cardHolder.itemView);
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            // Puts the ItemTouchHelper into swipe state on this holder before the
                            // first onChildDraw call.
                            itemTouchHelper.startSwipe(cardHolder);
                        }


                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }
                    });

                    animator.addUpdateListener(animation -> {
                        float fraction = animation.getAnimatedFraction();
                        // At the final frame it calls onSwiped with LEFT directly, as if the user
                        // had finished the swipe, and then unfreezes layout.
                        if (fraction == 1) {
                            swipeCallback.onSwiped(cardHolder, ItemTouchHelper.LEFT);
                            recyclerViewCard.setLayoutFrozen(false);
                        } else {
                            swipeCallback.onChildDraw(recyclerViewCard.getCanvas(), recyclerViewCard, cardHolder,
                                    -cardHolder.itemView.getWidth() * fraction, cardHolder.itemView.getTranslationY(),
                                    ItemTouchHelper.ACTION_STATE_SWIPE, false);
                        }
                    });
                    animator.setDuration(500);
                    animator.start();
                }
            });

        });
        listenIcon = ContextCompat.getDrawable(context, R.drawable.ic_recording_listener);
        pauseIcon = ContextCompat.getDrawable(context, R.drawable.ic_recording_pause);
        // Starts in status 0, the idle state that shows the record hint.
        refreshButtonView(0);
    }

    private void loadVoiceData() {
        if (getIntent() != null) {
            // getLongExtra falls back to the current -1, so a missing extra leaves the sentinel in
            // place.
            voiceId = getIntent().getLongExtra(EXTRA_VOICE_ID, voiceId);
        }
        // Presenter init runs before the first card load.
        getMvpPresenter().init();
        getMvpPresenter().loadCardInfo();
    }

    private void bindClickListeners() {
        tvRecordLeftIcon.setOnClickListener(this);
        ivRecordCenterIcon.setOnClickListener(this);
        tvRecordRightIcon.setOnClickListener(this);
    }

    @Override
    public void initTitleBar(String title) {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        if (mTitleBar != null) {
            // needSteepStateBar returns true here, so the title bar is immersive on KitKat and
            // later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && needSteepStateBar()) {
                mTitleBar.setImmersive(true);
            } else {
                mTitleBar.setImmersive(false);
            }
            mTitleBar.setTitle(title);
            mTitleBar.setBackgroundColor(Color.TRANSPARENT);
            mTitleBar.setTitleColor(Color.WHITE);
            mTitleBar.setLeftImageResource(R.drawable.arrow_left_white);
            mTitleBar.setLeftClickListener(v -> onLeftClickListener());
        }
    }

    @Override
    protected void onLeftClickListener() {
        getMvpPresenter().onBackClick();
    }

    /**
     * Does not call super. The activity stays open unless the presenter calls finishView.
     */
    @Override
    public void onBackPressed() {
        onLeftClickListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getMvpPresenter().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getMvpPresenter().onDestroy();
    }

    /**
     * The annotation silences the unused-result warning for the permission subscription.
     */
    @Override
    @SuppressLint("CheckResult")
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_record_left_icon) {
            getMvpPresenter().onLeftIconClick();
        } else if (id == R.id.iv_record_center_icon) {
            // 开始录制 点击的有两种情况 要么有权限开始录制 要么申请权限弹窗之后再录制
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                checkPermission(Manifest.permission.RECORD_AUDIO).subscribe(granted -> {
                    if (granted) {
                        getMvpPresenter().onCenterIconClick();
                    } else {
                        toast("请给予应用必要权限，让程序可正常工作。");
                    }
                });
            } else {
                getMvpPresenter().onCenterIconClick();
            }
        } else if (id == R.id.tv_record_right_icon) {
            getMvpPresenter().onRightIconClick();
        }
    }

    /**
     * Appends without checking for duplicates and redraws the whole list.
     */
    @Override
    public void addCardInfo(List<VoiceCardInfo> voiceCardInfos) {
        cardInfos.addAll(voiceCardInfos);
        cardAdapter.notifyDataSetChanged();
    }

    /**
     * Returns 0 when the stack is empty, so callers never get null here.
     */
    @Override
    public Long getCardPiaId() {
        VoiceCardInfo info = cardAdapter.getTopCard();
        if (info == null) return 0L;
        return info.getId();
    }

    /**
     * Status 0 shows the record hint, 1 shows the progress ring and end icon, and 2 shows the left
     * button and the listen button with the finish icon. Any other value leaves every view
     * unchanged.
     */
    @Override
    public void refreshButtonView(int currentStatus) {
        switch (currentStatus) {
            case 0:
                viewProgress.setVisibility(View.INVISIBLE);
                ivRecordCenterIcon.post(() -> ivRecordCenterIcon.setImageResource(R.drawable.ic_recording));
                tvRecordHint.setText("按下录音");
                tvRecordHint.setVisibility(View.VISIBLE);
                tvRecordChronometer.setVisibility(View.GONE);
                tvRecordLeftIcon.setVisibility(View.INVISIBLE);
                tvRecordRightIcon.setVisibility(View.INVISIBLE);
                break;
            case 1:
                viewProgress.setVisibility(View.VISIBLE);
                ivRecordCenterIcon.post(() -> ivRecordCenterIcon.setImageResource(R.drawable.ic_recording_end));
                tvRecordHint.setVisibility(View.GONE);
                tvRecordChronometer.setVisibility(View.VISIBLE);
                tvRecordLeftIcon.setVisibility(View.INVISIBLE);
                tvRecordRightIcon.setVisibility(View.INVISIBLE);
                break;
            case 2:
                viewProgress.setVisibility(View.INVISIBLE);
                ivRecordCenterIcon.post(() -> ivRecordCenterIcon.setImageResource(R.drawable.ic_recording_finish));
                tvRecordHint.setVisibility(View.GONE);
                tvRecordChronometer.setVisibility(View.VISIBLE);
                tvRecordLeftIcon.setVisibility(View.VISIBLE);
                // The listen icon is set on every entry to status 2, so a pause icon left over
                // from playback is replaced.
                tvRecordRightIcon.post(() -> tvRecordRightIcon.setCompoundDrawablesWithIntrinsicBounds(null, listenIcon, null, null));
                tvRecordRightIcon.setText("试听");
                tvRecordRightIcon.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void refreshListenerButton(boolean isListening) {
        // The text and icon change together; the drawable update is posted, while the text changes
        // at once.
        tvRecordRightIcon.setText(isListening ? "暂停" : "试听");
        tvRecordRightIcon.post(() -> tvRecordRightIcon.setCompoundDrawablesWithIntrinsicBounds(null, isListening ? pauseIcon : listenIcon, null, null));
    }

    @Override
    public void startChronometer() {
        tvRecordHint.setVisibility(View.GONE);
        tvRecordChronometer.setVisibility(View.VISIBLE);
        // The listener is set before setBase and start so that the first tick is already
        // formatted.
        tvRecordChronometer.setOnChronometerTickListener(chronometer -> {
            // Whole seconds since the base. At 30 s the text reads "00:30 | 01:00" and progress is
            // 30*100/60 = 50.
            int passTime = (int) ((SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000);
            chronometer.setText(String.format(Locale.getDefault(), "%s | %s", formatDuration(passTime), formatDuration(MAX_RECORD_VOICE_DURATION)));
            viewProgress.post(() -> {
                int progress = passTime * 100 / MAX_RECORD_VOICE_DURATION;
                viewProgress.setCurrentProgress(progress);
            });
            // This fires on every tick at or past the cap until the presenter stops the
            // chronometer.
            if (passTime >= MAX_RECORD_VOICE_DURATION) {
                getMvpPresenter().onRecordTimeout();
            }
        });
        tvRecordChronometer.setBase(SystemClock.elapsedRealtime());
        tvRecordChronometer.start();
    }

    /**
     * 00:00
     */
    private String formatDuration(int duration) {
        if (duration >= 60) {
            int minute = duration / 60;
            int seconds = duration % 60;
            return padTwoDigits(minute) + ":" + padTwoDigits(seconds);
        } else {
            return "00:" + padTwoDigits(duration);
        }
    }

    /**
     * Pads values below 10 with a leading zero: 7 gives "07" and 12 gives "12".
     */
    private String padTwoDigits(int draft) {
        if (draft > 9) {
            return draft + "";
        } else {
            return "0" + draft;
        }
    }

    @Override
    public void stopChronometer() {
        tvRecordChronometer.stop();
    }

    @Override
    public void showConfirmDialogWithLeave() {
        // The cancel action, labelled to confirm going back, finishes with no result. The ok
        // action, labelled to keep recording, runs no code of its own.
        getDialogManager().showOkCancelWithTitleDialog("提示", getString(R.string.voice_tips_save_voice), "继续录音", "确认返回", false, true, new CommonDialog.DialogListener() {
            @Override
            public void onCancel() {
                finishView(null);
            }

            @Override
            public void onOk() {

            }

            @Override
            public void onDismiss() {
                DialogHelper.onDismiss(this);
            }
        });
    }

    @Override
    public void finishView(Intent intent) {
        // A result is set only when an intent is given; with null the activity finishes with the
        // default result.
        if (intent != null) {
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void showConfirmDialogWithExitRoom() {
        // Confirming calls exitRoom on the shared room model; cancelling does nothing.
        getDialogManager().showOkCancelDialog("当前正在房间无法录音，是否关闭房间？", true, new CommonDialog.DialogListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onOk() {
                AvRoomModel.get().exitRoom(null);
            }

            @Override
            public void onDismiss() {
                DialogHelper.onDismiss(this);
            }
        });
    }


    @Override
    public void showLoadingView() {
        // Both loading methods go through runOnUiThread, so they can be called from any thread.
        runOnUiThread(() -> getDialogManager().showProgressDialog(context, "请稍后..."));
    }

    @Override
    public void hideLoadingView() {
        runOnUiThread(() -> getDialogManager().dismissDialog());
    }

    @Override
    public Long getChangeVoiceId() {
        // Maps the -1 sentinel to null, so callers can tell whether an existing voice is being
        // replaced.
        if (voiceId == -1L) return null;
        return voiceId;
    }

    @Override
    public void refreshVoiceWave(double volume) {
        if (waveHandler != null) {
            // The double is cast to int, so fractional volume is dropped, and nothing is sent if
            // the wave was never shown.
            waveHandler.sendEmptyMessage((int) volume);
        }
    }

    @Override
    public void showVoiceWave() {
        voiceWave.setVisibility(View.VISIBLE);
        voiceWave.startWave();
        // Each call makes a new handler; the message of 0 starts the wave at zero volume.
        waveHandler = new WaveHandler(this);
        waveHandler.sendEmptyMessage(0);
    }

    @Override
    public void hideVoiceWave() {
        voiceWave.stopWave();
        voiceWave.setVisibility(View.INVISIBLE);
        if (waveHandler != null) {
            // Clears queued volume messages so none reach the wave after it stops; the handler
            // itself is kept.
            waveHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void showCountDown(int duration) {
        tvRecordChronometer.setVisibility(View.VISIBLE);
        // Shows a fixed elapsed/total text without starting the chronometer: 12 gives "00:12 |
        // 01:00".
        String mm = formatDuration(duration) + " | " + formatDuration(MAX_RECORD_VOICE_DURATION);
        tvRecordChronometer.setText(mm);
    }

    @Override
    protected boolean needSteepStateBar() {
        return true;
    }
}
