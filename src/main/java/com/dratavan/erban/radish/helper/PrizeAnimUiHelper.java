package com.dratavan.erban.radish.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.dratavan.erban.R;
import com.dratavan.erban.common.widget.dialog.CommonDialog;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.xchat_android_core.radish.task.bean.PrizeAnim;

/**
 * Plays a received prize in the page's reward container (a dimmed layer holding a light picture,
 * iv_reward_bg, and the prize picture, iv_reward_content): the prize pops up while the light turns,
 * then the layer hides and the dialog manager tells what was received.
 * <p>
 * Animation types: 1 a task's prize (the task center), 2 a sign-in prize (the sign-in page), 3 a
 * cumulative sign-in reward, 4 gold drawn from the pool. The type picks the picture shown when the
 * prize has none.
 */
public class PrizeAnimUiHelper {
    private static final long POP_DURATION = 500;
    private static final long ANIM_DURATION = 2000;

    private Activity activity;
    private View container;
    private ImageView ivRewardBg;
    private ImageView ivRewardContent;
    private CommonDialog dialogManager;
    /** The type the page passed to init; {@link #play} goes back to it. */
    private int pageType;
    private int animType;
    private AnimatorSet animatorSet;
    private boolean animating;

    public void init(Activity activity, View container, int type, CommonDialog dialogManager) {
        this.activity = activity;
        this.container = container;
        this.dialogManager = dialogManager;
        this.pageType = type;
        this.animType = type;
        if (container != null) {
            ivRewardBg = container.findViewById(R.id.iv_reward_bg);
            ivRewardContent = container.findViewById(R.id.iv_reward_content);
        }
    }

    /**
     * The type of the next {@link #showPrizeAnim}.
     */
    public void setAnimType(int animType) {
        this.animType = animType;
    }

    /**
     * Shows a prize of the page's own type.
     */
    public void play(PrizeAnim prizeAnim) {
        animType = pageType;
        showPrizeAnim(prizeAnim);
    }

    /**
     * Shows a prize of the type last set; a prize still showing is cut off first.
     */
    public void showPrizeAnim(PrizeAnim prizeAnim) {
        if (prizeAnim == null || container == null || ivRewardBg == null || ivRewardContent == null
                || activity == null || activity.isFinishing()) {
            return;
        }
        cancelAnim();

        ivRewardBg.setImageResource(R.drawable.icon_prize_light);
        if (TextUtils.isEmpty(prizeAnim.getPrizeIcon())) {
            ivRewardContent.setImageResource(defaultPrizePicture());
        } else {
            ImageLoader.loadImage(activity, prizeAnim.getPrizeIcon(), ivRewardContent, defaultPrizePicture());
        }
        container.setVisibility(View.VISIBLE);

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(ivRewardContent, View.SCALE_X, 0f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(ivRewardContent, View.SCALE_Y, 0f, 1f);
        scaleX.setDuration(POP_DURATION);
        scaleY.setDuration(POP_DURATION);
        scaleX.setInterpolator(new OvershootInterpolator());
        scaleY.setInterpolator(new OvershootInterpolator());
        ObjectAnimator light = ObjectAnimator.ofFloat(ivRewardBg, View.ROTATION, 0f, 360f);
        light.setDuration(ANIM_DURATION);
        light.setInterpolator(new LinearInterpolator());

        final AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY, light);
        set.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animatorSet == set) {
                    animatorSet = null;
                    animating = false;
                }
                if (cancelled || container == null) {
                    return;
                }
                container.setVisibility(View.GONE);
                if (dialogManager != null && activity != null && !activity.isFinishing()) {
                    dialogManager.showOkDialog(activity.getString(R.string.prize_anim_result,
                            prizeAnim.getPrizeName(), prizeAnim.getPrizeNum()), activity.getString(R.string.i_know), null);
                }
            }
        });
        animatorSet = set;
        animating = true;
        set.start();
    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * True when the back press is taken: while a prize is playing, so it is not cut off.
     */
    public boolean handleBackPressed() {
        return animating;
    }

    /**
     * Stops a prize still playing and lets go of the page; called when the page is destroyed.
     */
    public void release() {
        cancelAnim();
        activity = null;
        container = null;
        ivRewardBg = null;
        ivRewardContent = null;
        dialogManager = null;
    }

    private void cancelAnim() {
        if (animatorSet != null) {
            AnimatorSet set = animatorSet;
            animatorSet = null;
            animating = false;
            set.cancel();
        }
    }

    private int defaultPrizePicture() {
        switch (animType) {
            case 3:
                return R.drawable.icon_reward_package;
            case 4:
                return R.drawable.icon_gold;
            default:
                return R.drawable.icon_prize_radish;
        }
    }
}
