/*
 * Draws two stroked sine curves across the view's width as a voice level indicator. Each curve's
 * height follows a parabolic envelope that peaks at the centre and falls to zero at the edges.
 * startWave runs a looping ValueAnimator only to trigger redraws. Each onDraw calls updateWave,
 * which at most once per refreshInterval advances the phase and moves the amplitude. setVolume
 * raises the target amplitude for loud input, and the amplitude then climbs toward it and decays
 * back to a floor of 10. stopWave or an idle state flattens the curves to a fixed amplitude of 1.
 */
package com.dratavan.erban.audio.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.dratavan.erban.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> 声波 </p>
 *
 */
public class VoiceWave extends View {

    /**
     * 声波变换的幅度(当前值)
     */
    private float amplitude = 10;
    /**
     * Set by setVolume; updateWave keeps adding to amplitude while it is below this value and
     * rising is true.
     */
    private float targetAmplitude = 1;//目标值
    /**
     * 声波变换的初始相位值
     */
    private float phase = 0F;
    /**
     * 是否正在执行声波高度上升
     */
    private boolean rising = false;
    /**
     * 是否空闲
     */
    private boolean isIdle = true;

    private List<Path> paths = null;
    private Paint paint;
    private int viewHeight;
    /**
     * 0 means updateWave has not yet run, so its first call updates without waiting.
     */
    private long lastUpdateTime = 0L;
    //属性
    private int waveColor = 0xFFFFFFFF;
    /**
     * 刷新的间隔时间
     */
    private int refreshInterval = 90;
    private float volumeScale = 100F;
    private int volumeFactor = 4;
    /**
     * Horizontal pixel step between path points; it must be positive or the loop in onDraw never
     * ends.
     */
    private int pixelStep = 1;
    private ValueAnimator animator;

    public VoiceWave(Context context) {
        super(context);
        initWave();
    }

    public VoiceWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initWave();
    }

    public VoiceWave(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        initWave();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VoiceWave);
        // Indices are positions in the R.styleable.VoiceWave array: 0 pixelStep, 1 colour, 2
        // refreshInterval, 3 volumeScale, 4 volumeFactor; each keeps its field default when the
        // attribute is absent.
        waveColor = ta.getColor(1, waveColor);
        refreshInterval = ta.getInt(2, refreshInterval);
        volumeScale = ta.getFloat(3, volumeScale);
        volumeFactor = ta.getInt(4, volumeFactor);
        pixelStep = ta.getInt(0, pixelStep);
        ta.recycle();
    }

    private void initWave() {
        //initial paths
        int ph = 2;
        // Two paths are used; the first is drawn opaque and the second with alpha 200.
        paths = new ArrayList<>(ph);

        for (int index = 0; index < ph; index++) {
            paths.add(new Path());
        }
        paint = new Paint();
        paint.setColor(waveColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ScreenUtil.dip2px(2F));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Stays 0 until the first size change, so before layout both curves sit at y = 0 and
        // volume targets are 0.
        viewHeight = getHeight();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        //计算声波路径
        updateWave();
        canvas.save();
        int m = viewHeight / 2;

        //重置路径
        for (int index = 0; index < paths.size(); index++) {
            paths.get(index).reset();
            // Each path starts at the right edge on the vertical centre, and points are then added
            // moving left.
            paths.get(index).moveTo(getWidth(), viewHeight / 2);
        }

        float i = (float) getWidth() - 1;
        for (; i >= 0; i -= pixelStep) {
            //幅度计算（在屏幕中间幅度最高，两边最低成抛物线形状）
            float currentAmplitude = isIdle ? 1 : amplitude * i / getWidth() - amplitude * i * i / getWidth() / getWidth();
            for (int n = 1; n <= paths.size(); n++) {
                //以正弦曲线来计算高度
                float multiplier = (float) Math.sin((i - Math.pow(1.22D, n)) * Math.PI / 180 - phase) * currentAmplitude;

                //高度比例尺改变，控制声谱高度
                float f = n == 1 ? multiplier * 10F / paths.size() + m : multiplier * 25F / paths.size() + m;
                paths.get(n - 1).lineTo(i, f);
            }
        }
        for (int i1 = 0; i1 < paths.size(); i1++) {
            if (i1 == 0) {
                paint.setAlpha(255);
            } else {
                paint.setAlpha(200);
            }
            if (paint.getAlpha() > 0) {
                canvas.drawPath(paths.get(i1), paint);
            }
        }
        canvas.restore();

    }

    /**
     * <p> 更新声波 </p>
     */
    private void updateWave() {
        //生成幅度变换曲线
        if (lastUpdateTime == 0L) {
            lastUpdateTime = System.currentTimeMillis();
            phase = (float) (phase + 1.5D);
        } else if (System.currentTimeMillis() - lastUpdateTime > refreshInterval) {
            lastUpdateTime = System.currentTimeMillis();
            phase = (float) (phase + 1.5D);
        } else {
            return;
        }


        // Steps use integer division; with viewHeight 300 the amplitude rises by 10 per update
        // until it reaches the target, and rising is then cleared.
        if (amplitude < targetAmplitude && rising) {
            amplitude += (viewHeight / 30);
        } else {
            rising = false;
            // Decay with viewHeight 300: 50 → 40 → 30 → 20 → 10, then held at 10; the half step
            // viewHeight / 60 applies only between 10 and viewHeight / 30.
            if (amplitude <= 10) {
                amplitude = 10;
            } else if (amplitude < viewHeight / 30) {
                amplitude -= viewHeight / 60;
            } else {
                amplitude -= (viewHeight / 30);
            }

        }
    }

    /**
     * @param volume 音量大小
     */
    public void setVolume(int volume) {
        // With the defaults the threshold is 100·4/25 = 16; volume 50 on a 300px view sets target
        // 300·50/2/100 = 75, while quieter volumes leave the target and rising unchanged.
        if (volume > volumeScale * volumeFactor / 25F) {//只有音量较大时才产生声波动画
            rising = true;
            targetAmplitude = viewHeight * volume / 2 / volumeScale;
        }
    }

    public void startWave() {
        this.isIdle = false;
        if (animator == null) {
            // Its values are unused; the endless reversing loop exists only to call invalidate on
            // each animation frame.
            animator = ValueAnimator.ofInt(0, 1);
            animator.setDuration(500);
            animator.setRepeatCount(-1);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.addUpdateListener(animation -> {
                invalidate();
            });
        }

        if (!animator.isRunning()) {
            animator.start();
        }

    }

    /**
     * Clears the animator so the next startWave builds a fresh one; postInvalidate redraws the
     * flat idle curve.
     */
    public void stopWave() {
        isIdle = true;
        postInvalidate();
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the redraw loop if the wave was active when the view was detached.
        if (!isIdle) {
            startWave();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels without clearing the reference, so startWave on reattach finds the animator not
        // running and starts it again.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

}
