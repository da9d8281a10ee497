/*
 * Spins a view about its vertical center axis using a camera-based 3D rotation. It goes linearly
 * from 360 down to 0 degrees once per second and repeats without end.
 */
package com.dratavan.erban.avroom.redpacket.dialog;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

/**
 * 绕Y轴循环旋转的3D动画
 */

public class Rotate3dAnimation extends Animation {
    private float fromDegrees = 360;
    private float toDegrees = 0;
    private float pivotX, pivotY;
    private Camera camera;

    public Rotate3dAnimation() {
        setInterpolator(new LinearInterpolator());
        setDuration(1000);
        setRepeatCount(Animation.INFINITE);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The pivot is half the size using integer division, so a width of 101 gives 50.
        pivotX = width / 2;
        pivotY = height / 2;
        camera = new Camera();

    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {

        super.applyTransformation(interpolatedTime, t);
        // The angle runs linearly from 360 at time 0 to 0 at time 1. At 0.25 it is 360 - 360 *
        // 0.25 = 270 degrees.
        float degree = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        Matrix matrix = t.getMatrix();
        // save and restore stop each frame's rotation from adding onto the camera state left by
        // the previous frame.
        camera.save();

        camera.rotateY(degree);
        //把旋转写入matrix
        camera.getMatrix(matrix);
        camera.restore();
        // Shifting the pivot to the origin before the rotation and back afterwards makes the view
        // turn about its center rather than its left edge.
        matrix.preTranslate(-pivotX, -pivotY); //对图片矩阵进行偏移
        matrix.postTranslate(pivotX, pivotY);
    }
}
