/*
 * Runs a matching screen. A tap on the match button toggles matching through the view model, swaps
 * the SVGA animation to suit the new state, and while matching counts the seconds waited up to a
 * timeout. The view model's success callback leads to startChat, which plays a short reveal
 * animation, then opens a one-to-one chat with the matched uid and closes this screen. Two
 * background views pulse with endless animators kept in a list, so onDestroy can cancel them along
 * with releasing the view model.
 */
package com.dratavan.erban.home.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.View;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.dratavan.erban.R;
import com.dratavan.erban.databinding.GameMatchBinding;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.erban.home.dialog.FiltrateDialog;
import com.dratavan.erban.home.model.GameMatchViewModel;
import com.dratavan.erban.ui.im.avtivity.NimP2PMessageActivity;
import com.dratavan.erban.ui.patriarch.helper.LimitEnterRoomHelper;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.xchat_android_core.patriarch.exception.PmRoomLimitException;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_library.annotation.ContentLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@ContentLayout(R.layout.activity_user_match)
public class UserMatchActivity extends BaseBindingActivity<GameMatchBinding> {
    private SVGAParser svgaParser;
    /**
     * Handle to the running wait counter. It is disposed before a new one starts, on timeout and
     * when a match succeeds, so a new counter never runs beside an old one.
     */
    private Disposable countdownDisposable;
    private GameMatchViewModel matchModel;
    /**
     * Holds every animator started by pulseView; they repeat forever, so onDestroy cancels them.
     */
    private final List<Animator> pulseAnimators = new ArrayList<>();

    /**
     * Passed into each switchMatch call. A room-limit error gets the dedicated limit tip; any
     * other error shows its message as a toast.
     */
    private Consumer<Throwable> errorHandler = throwable -> {
        if (throwable instanceof PmRoomLimitException) {
            new LimitEnterRoomHelper().showLimitTip(context, throwable.getMessage(), false, null);
        } else {
            toast(throwable.getMessage());
        }

    };

    @Override
    protected void init() {
        matchModel = new GameMatchViewModel();
        mBinding.setViewModel(matchModel);

        matchModel.setOnMatchSuccess(gameMatchInfo ->
                startChat(gameMatchInfo.getUid())
        );

        // The left background pulses at once. The right one is hidden on the next UI pass and
        // starts 1200 ms later, half of the 2400 ms pulse cycle, so the two beat out of phase.
        pulseView(mBinding.leftBackground);

        mBinding.rightBackground.post(() -> {
            mBinding.rightBackground.setVisibility(View.GONE);
        });

        mBinding.rightBackground.postDelayed(() -> {
            // The delayed task can outlive the activity, so it does nothing once the activity is
            // destroyed.
            if (isDestroyed()) return;
            // The right background reappears only if the model's state is 1 at that moment; the
            // pulse starts either way.
            if (matchModel.state.get() == 1) {
                mBinding.rightBackground.setVisibility(View.VISIBLE);
            }
            pulseView(mBinding.rightBackground);
        }, 1200);

        svgaParser = new SVGAParser(this);
        // The start-match animation shows until the user begins matching.
        loadSvga("https://img.app.example/start_match.svga");
    }

    @Override
    protected void onDestroy() {
        matchModel.release();
        // Cancelling the endlessly repeating animators stops them from running on the views of a
        // destroyed activity.
        for (Animator pulseAnimator : pulseAnimators) {
            pulseAnimator.cancel();
        }
        pulseAnimators.clear();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_match:
                // The state checked below is read right after this toggle. Any counter still
                // running from the last round is then dropped.
                matchModel.switchMatch(errorHandler);
                if (countdownDisposable != null) {
                    countdownDisposable.dispose();
                }
                // State 2 gets the matching animation and state 1 the start animation; in state 1
                // no counter is started.
                if (matchModel.state.get() == 2) {
                    loadSvga("https://img.app.example/matching.svga");
                } else if (matchModel.state.get() == 1) {
                    loadSvga("https://img.app.example/start_match.svga");
                }
                if (matchModel.state.get() == 1) {
                    break;
                }
                // Observable.interval emits 0 one second after subscribing and counts up each
                // second, so the text reads 1, 2, 3 seconds. The tick with value 20 arrives about
                // 21 seconds in; it toggles matching through switchMatch, shows a timeout toast
                // and loads the start animation. bindToLifecycle ends the counter with the
                // activity, and observeOn puts the text updates on the main thread.
                countdownDisposable = Observable.interval(1L, TimeUnit.SECONDS)
                        .compose(bindToLifecycle())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> {
                            if (aLong == 20) {
                                countdownDisposable.dispose();
                                toast("匹配超时，请尝试重新匹配");
                                matchModel.switchMatch(errorHandler);
                                loadSvga("https://img.app.example/start_match.svga");
                            }
                            mBinding.waitingText.setText("等待时长 " + (aLong + 1) + " 秒");
                        });
                break;

            case R.id.tv_filtrate:
                // Logs a statistics event, then opens the filter dialog, which receives the shared
                // view model.
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.game_player_choice, "筛选条件");
                new FiltrateDialog(this, matchModel).show();
                break;

        }
    }

    private void startChat(long toUid) {
        // The counter is stopped so a timeout cannot toggle matching after a match was found.
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
        // The SVGA view shrinks to nothing over 500 ms, and the reveal runs only when that ends.
        // The gender labels fade in and the two avatar groups slide 60 dp in opposite directions
        // over 400 ms. The chat opens 2700 ms later, about 3.2 seconds after the match.
        mBinding.svgaImage.animate()
                .scaleX(0f)
                .scaleY(0f)
                .setDuration(500)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mBinding.waitingText.setText("请开始你的表演");

                        mBinding.leftGenderText.animate()
                                .alpha(1)
                                .setDuration(400)
                                .start();

                        mBinding.rightGenderText.animate()
                                .alpha(1)
                                .setDuration(400)
                                .start();

                        mBinding.selfLayout.animate()
                                .translationX(-UIUtil.dip2px(UserMatchActivity.this, 60.0))
                                .setDuration(400)
                                .start();
                        mBinding.leftLayout.animate()
                                .translationX(UIUtil.dip2px(UserMatchActivity.this, 60.0))
                                .setDuration(400)
                                .start();
                        mBinding.leftLayout.postDelayed(() -> {
                            // The uid is passed as a string, and finish removes this screen so
                            // that Back skips past it.
                            NimP2PMessageActivity.startByMatch(UserMatchActivity.this, toUid + "");
                            finish();
                        }, 2700);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .start();
    }

    private void loadSvga(String url) {
        // An empty URL is ignored; a malformed one is only printed, which leaves the current
        // animation as it is.
        if (TextUtils.isEmpty(url)) return;
        try {
            // Parsing is asynchronous. On success the view is made visible and the new animation
            // replaces the old one; on failure the view is hidden.
            svgaParser.parse(new URL(url), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    mBinding.svgaImage.setVisibility(View.VISIBLE);
                    mBinding.svgaImage.setImageDrawable(drawable);
                    mBinding.svgaImage.startAnimation();
                }

                @Override
                public void onError() {
                    mBinding.svgaImage.setVisibility(View.GONE);
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean needSteepStateBar() {
        return true;
    }

    private void pulseView(View topView) {
        // Three animators on one view share a 2400 ms cycle and repeat without end. Height grows
        // to 1.4 times, width to 1.15 times, and opacity falls from 0.5 to 0, so each pulse swells
        // and fades out before it restarts.
        ObjectAnimator animator = ObjectAnimator.ofFloat(topView, "scaleY", 1f, 1.4f);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator
                .setDuration(2400)
                .start();

        ObjectAnimator animatorX = ObjectAnimator.ofFloat(topView, "scaleX", 1f, 1.15f);
        animatorX.setRepeatCount(ValueAnimator.INFINITE);
        animatorX
                .setDuration(2400)
                .start();


        ObjectAnimator alphaViewAnimator = ObjectAnimator.ofFloat(topView, "alpha", 0.5f, 0f);
        alphaViewAnimator.setRepeatCount(ValueAnimator.INFINITE);
        alphaViewAnimator
                .setDuration(2400)
                .start();

        pulseAnimators.add(animator);
        pulseAnimators.add(animatorX);
        pulseAnimators.add(alphaViewAnimator);

    }
}
