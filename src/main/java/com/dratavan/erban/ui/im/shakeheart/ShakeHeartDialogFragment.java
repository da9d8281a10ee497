/*
 * Full-screen transparent dialog that shows a hint text and plays a scripted heart animation, then
 * closes itself when the animation set ends. The text travels in the fragment arguments from
 * newInstance and is read in onAttach. onCreate sets the theme, onCreateDialog sizes the window,
 * onCreateView drops the title bar, and onViewCreated builds and starts the animation.
 */
package com.dratavan.erban.ui.im.shakeheart;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavan.erban.R;

/**
 * 抖一抖操作弹框
 */

public class ShakeHeartDialogFragment extends DialogFragment {

    /**
     * Hint text read in onAttach. It is "" when the fragment has no arguments.
     */
    private String heartText;

    public static ShakeHeartDialogFragment newInstance(String heartText) {
        Bundle args = new Bundle();
        // Keeping the text in the arguments bundle lets it come back when the framework recreates
        // the fragment.
        args.putString("key_shake_heart", heartText);
        ShakeHeartDialogFragment fragment = new ShakeHeartDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            heartText = getArguments().getString("key_shake_heart");
        } else {
            heartText = "";
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // The title feature is removed here, before the view is inflated.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_shake_heart, container);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvHeartHint = view.findViewById(R.id.tv_heart_hint);
        tvHeartHint.setText(heartText);
        ImageView ivHeart = view.findViewById(R.id.iv_heart);

        // Each child's start offset and duration place it on one clock measured from start:
        // scaling up 0–250 ms and back down 250–500 ms, pivoting on the view centre.
        ScaleAnimation scaleAnimation1 = new ScaleAnimation(0f, 1.2f, 0f, 1.2f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation1.setInterpolator(new LinearInterpolator());//不停顿
        scaleAnimation1.setDuration(250);//设置动画持续时间
        scaleAnimation1.setFillAfter(true);

        ScaleAnimation scaleAnimation2 = new ScaleAnimation(1.2f, 1f, 1.2f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation2.setInterpolator(new LinearInterpolator());//不停顿
        scaleAnimation2.setStartOffset(250);
        scaleAnimation2.setDuration(250);//设置动画持续时间
        scaleAnimation2.setFillAfter(true);

        // After a pause from 500 to 650 ms, a 300 ms tilt to -10 degrees, then four 100 ms swings
        // starting at 950, 1050, 1150 and 1250 ms.
        RotateAnimation rotateAnimation = new RotateAnimation(0, -10,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setStartOffset(650);
        rotateAnimation.setDuration(300);//设置动画持续时间
        rotateAnimation.setFillAfter(true);

        RotateAnimation rotateAnimation2 = new RotateAnimation(-10, 20,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation2.setInterpolator(new LinearInterpolator());
        rotateAnimation2.setStartOffset(950);
        rotateAnimation2.setDuration(100);//设置动画持续时间
        rotateAnimation2.setFillAfter(true);

        RotateAnimation rotateAnimation3 = new RotateAnimation(10, -20,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation3.setInterpolator(new LinearInterpolator());
        rotateAnimation3.setStartOffset(1050);
        rotateAnimation3.setDuration(100);//设置动画持续时间
        rotateAnimation3.setFillAfter(true);

        RotateAnimation rotateAnimation4 = new RotateAnimation(-10, 20,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation4.setInterpolator(new LinearInterpolator());
        rotateAnimation4.setStartOffset(1150);
        rotateAnimation4.setDuration(100);//设置动画持续时间
        rotateAnimation4.setFillAfter(true);

        RotateAnimation rotateAnimation5 = new RotateAnimation(10, -10,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation5.setInterpolator(new LinearInterpolator());
        rotateAnimation5.setStartOffset(1250);
        rotateAnimation5.setDuration(100);//设置动画持续时间
        rotateAnimation5.setFillAfter(true);

        // The fade starts at 1350 ms and lasts 1000 ms. As the latest-ending child, it makes the
        // set end at 2350 ms.
        AlphaAnimation alphaAnimation5 = new AlphaAnimation(1, 0);
        alphaAnimation5.setInterpolator(new LinearInterpolator());
        alphaAnimation5.setStartOffset(1350);
        alphaAnimation5.setDuration(1000);//设置动画持续时间
        alphaAnimation5.setFillAfter(true);

        //参数为false：各动画使用自己的插值器
        AnimationSet animationSet = new AnimationSet(false);

        //添加动画效果
        animationSet.addAnimation(scaleAnimation1);
        animationSet.addAnimation(scaleAnimation2);
        animationSet.addAnimation(rotateAnimation);
        animationSet.addAnimation(rotateAnimation2);
        animationSet.addAnimation(rotateAnimation3);
        animationSet.addAnimation(rotateAnimation4);
        animationSet.addAnimation(rotateAnimation5);
        animationSet.addAnimation(alphaAnimation5);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Closes the dialog once the whole set has finished, so the fade is the last thing
                // the user sees.
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ivHeart.startAnimation(animationSet);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before the dialog is built, so the theme applies when onCreateDialog runs.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FullScreenDialog);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            // The window fills the screen and is centred. A transparent background means only the
            // inflated layout is visible.
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.CENTER;
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(wlp);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }
}
