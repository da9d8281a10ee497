/*
 * Shows a non-cancelable dialog with a transparent, undimmed background whose image view plays a
 * frame animation built from the resource IDs in an array resource. show() rebuilds the content,
 * the animation and the window settings each time it runs. dismiss() hides the image and stops the
 * current animation. cancelAndRelease() also drops the drawable reference and cancels the dialog.
 */
package com.dratavan.erban.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.netease.nim.uikit.ContextUtils;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.animation.FrameAnimation;

public class AnimationDialog extends AlertDialog {
    private ImageView imageView;
    /**
     * Package-private. A new instance replaces it on every show(), and dismiss() and
     * cancelAndRelease() stop whichever instance is current.
     */
    FrameAnimation frameAnimator;
    private AnimationDrawable frameDrawable;

    public AnimationDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void show() {
        // Showing for a finishing activity is skipped entirely, so none of the setup below runs
        // and the fields keep their earlier values.
        if (ContextUtils.isActivityFinish(this.getContext())) {
            return;
        }
        super.show();
        // Called after super.show(), so the layout is set again on every show and findViewById
        // below returns the view from this layout.
        setContentView(R.layout.layout_animation_dialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        imageView = (ImageView) findViewById(R.id.iv_loading_icon);
        imageView.setVisibility(View.VISIBLE);
        frameAnimator = new FrameAnimation(imageView, loadFrameResIds(), 60, true);
        frameAnimator.setAnimationListener(new FrameAnimation.AnimationListener() {
            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationRepeat() {

            }

            @Override
            public void onAnimationEnd() {

            }
        });

        Window window = getWindow();
        if (window != null) {
            // Color 0 is fully transparent, so only the layout's own content shows around the
            // loading icon.
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams params = window.getAttributes();

            //宽高
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;

            //位置
            params.gravity = Gravity.CENTER;

            // no background dimming
            params.dimAmount = 0.0f;

            window.setAttributes(params);
        }
    }

    private int[] loadFrameResIds() {
        TypedArray ar = null;
        ar = getContext().getResources().obtainTypedArray(R.array.gif_loading_res);
        int len = ar.length();
        int[] resIds = new int[len];
        for (int i = 0; i < len; i++) {
            // Entries that are not resource references come back as -1.
            resIds[i] = ar.getResourceId(i, -1);
        }
        ar.recycle();
        return resIds;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
            if (frameDrawable != null) {
                frameDrawable.stop();
            }
        }
        if (frameAnimator != null) {
            frameAnimator.stop();
        }
    }

    public void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Dismisses only if showing, but stops both animations either way. It ends with cancel(),
     * which also runs any cancel listener before dismissing.
     */
    public void cancelAndRelease() {
        if (isShowing()) {
            dismiss();
        }
        if (frameDrawable != null) {
            frameDrawable.stop();
            frameDrawable = null;
        }
        if (frameAnimator != null) {
            frameAnimator.stop();
        }
        cancel();
    }

}
