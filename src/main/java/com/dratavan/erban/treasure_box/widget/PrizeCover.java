/*
 * Animates won prizes as icons that pop up in this layout and fly toward a target view. showPrizes
 * emits one list index every 500 ms on an io thread and drops prizes without an image URL. Each
 * remaining image is loaded through Glide on the main thread. When a bitmap arrives, addPrizeView
 * adds an ImageView and runs a 1.5-second move-and-scale animation, removing the view when it
 * ends. setEndView must have run, and its posted read completed, before icons fly; otherwise the
 * end point stays at 0,0.
 */
package com.dratavan.erban.treasure_box.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.dratavan.erban.R;
import com.dratavan.treasure_box.bean.PrizeInfo;
import com.dratavan.xchat_android_library.utils.ListUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class PrizeCover extends FrameLayout {

    private Context context;
    /**
     * Bitmaps are requested at this size, 50 dp, through Glide's override.
     */
    private int coverSize = ScreenUtil.dip2px(50);

    private Random random;

    /**
     * Centre of the end view in its parent's coordinates, written by setEndView.
     */
    private int endX;
    private int endY;

    private final CompositeDisposable prizeDisposables = new CompositeDisposable();

    public PrizeCover(Context context) {
        this(context, null);
    }

    public PrizeCover(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        random = new Random();
    }

    /**
     * Shows a draw's result: its prizes fly out one after another, as in showPrizes.
     */
    public void showResult(List<PrizeInfo> prizes) {
        showPrizes(prizes);
    }

    public void showPrizes(List<PrizeInfo> prizes) {
        if (ListUtils.isListEmpty(prizes)) {
            return;
        }
        int index = 0;
        // The prizes are copied into an array indexed by the timer's ticks. Afterward index equals
        // the list size, which sets how many ticks intervalRange emits.
        PrizeInfo[] tmp = new PrizeInfo[prizes.size()];
        for (PrizeInfo prize : prizes) {
            tmp[index++] = prize;
        }
        prizeDisposables.add(Flowable.intervalRange(0, index, 0, 500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<Long, Publisher<String>>() {
                    @Override
                    public Publisher<String> apply(Long aLong) throws Exception {
                        String url = tmp[aLong.intValue()].getPrizeImgUrl();
                        // A null URL becomes empty so the filter drops it. With three prizes where
                        // the second has no URL, loads start only at 0 ms and 1000 ms.
                        return Flowable.just(url == null ? "" : url);
                    }
                })
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String s) throws Exception {
                        return !TextUtils.isEmpty(s);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(url -> {
                    SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            addPrizeView(resource);
                        }

                    };
                    // Each URL loads independently, so icons can appear in a different order than
                    // emitted if later loads finish first.
                    GlideApp.with(context)
                            .asBitmap()
                            .override(coverSize)
                            .load(url)
                            .error(R.drawable.icon_gold)
                            .placeholder(R.drawable.icon_gold)
                            .into(target);

                }));
    }

    //添加礼物图片到动画层
    private void addPrizeView(Bitmap bitmap) {
        final ImageView iv = new ImageView(context);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // The translations below are offsets from this laid-out spot, centred horizontally and 100
        // dp from the top.
        layoutParams.topMargin = ScreenUtil.dip2px(100);
        iv.setLayoutParams(layoutParams);
        iv.setImageBitmap(bitmap);
        addView(iv);
        // Offsets toward the end point are measured from the layout's centre.
        int startX = getWidth() / 2;

        int startY = getHeight() / 2;

        // Gives a random sideways offset in [-width/4, width/4). For example, width 800 gives
        // nextInt(400) minus 200, so -200 to 199. A width under 2 pixels makes the bound zero, and
        // nextInt throws.
        int rightTmp = random.nextInt(getWidth() / 2) - getWidth() / 4;
        Keyframe kf1 = Keyframe.ofFloat(0f, 0);
        // On the X axis the icon drifts to the random offset by 80% of the run, then moves to the
        // end view's centre.
        Keyframe kf2 = Keyframe.ofFloat(0.8f, rightTmp);
        kf2.setInterpolator(new AccelerateDecelerateInterpolator());
        Keyframe kf3 = Keyframe.ofFloat(1f, endX-startX);
        kf3.setInterpolator(new AccelerateDecelerateInterpolator());
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofKeyframe("translationX", kf1, kf2, kf3);

        Keyframe kf4 = Keyframe.ofFloat(0f, 0);
        // On the Y axis the icon reaches half the vertical distance at 80% and settles at a third.
        // For example, a distance of 600 gives 300, then 200.
        Keyframe kf5 = Keyframe.ofFloat(0.8f, (endY-startY) / 2f);
        kf5.setInterpolator(new AccelerateDecelerateInterpolator());
        Keyframe kf6 = Keyframe.ofFloat(1f, (endY - startY) / 3f);
        kf6.setInterpolator(new AccelerateDecelerateInterpolator());
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofKeyframe("translationY", kf4, kf5, kf6);

        //动画：移动、缩放
        Keyframe kf7 = Keyframe.ofFloat(0f, 1 / 5f);
        Keyframe kf8 = Keyframe.ofFloat(1 / 5f, 2 / 5f);
        Keyframe kf9 = Keyframe.ofFloat(2 / 5f, 3 / 5f);
        Keyframe kf10 = Keyframe.ofFloat(3 / 5f, 4 / 5f);
        Keyframe kf11 = Keyframe.ofFloat(4 / 5f, 1f);
        Keyframe kf12 = Keyframe.ofFloat(1f, 1 / 5f);
        // Scale grows in even steps from 1/5 to full size by 80% of the run, then shrinks back to
        // 1/5. The same keyframes drive both axes.
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofKeyframe("scaleX", kf7, kf8, kf9, kf10, kf11, kf12);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofKeyframe("scaleY", kf7, kf8, kf9, kf10, kf11, kf12);

        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(iv, pvhScaleX, pvhScaleY, pvhY, pvhX);
        // At 1500 ms, the 80% keyframes fall at 1200 ms.
        objectAnimator.setDuration(1500);
        objectAnimator.start();
        // Adding the listener after start still works, because the end callback comes later.
        // Removing the icon at the end keeps views from piling up across draws.
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ((ViewGroup) iv.getParent()).removeView(iv);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // clear, unlike dispose, keeps the container usable, so showPrizes still works after the
        // view is attached again.
        prizeDisposables.clear();
    }

    public void setEndView(View view) {
        // Posting defers the read to the end view's message queue, typically after it has been
        // laid out, so its size is no longer zero.
        view.post(() -> {
            //获取中奖view的中心点坐标
            endX = (int) (view.getX() + view.getWidth() / 2);
            endY = (int) (view.getY() + view.getHeight() / 2);
        });
    }

}
