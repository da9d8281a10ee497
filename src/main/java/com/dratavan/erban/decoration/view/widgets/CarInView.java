package com.dratavan.erban.decoration.view.widgets;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.xchat_android_core.im.custom.bean.CarAttachment;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

/**
 * The strip shown while a car's entrance plays: the driver's avatar and nick and the car's tip
 * ("驾着…进入了房间"), sliding in from the right edge. It is hidden until a tip is shown, and
 * again after {@link #reset()}; a tap on the avatar names the driver to the listener.
 */
public class CarInView extends FrameLayout {
    private static final long SLIDE_MILLIS = 500;

    private final View contentView;
    private final ImageView avatarView;
    private final TextView nickView;
    private final TextView tipView;
    private OnAvatarClickListener onAvatarClickListener;
    private ObjectAnimator animator;
    private long uid;

    public interface OnAvatarClickListener {
        void onAvatarClick(long uid);
    }

    public CarInView(Context context) {
        this(context, null);
    }

    public CarInView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_car_in_view, this, true);
        contentView = findViewById(R.id.ll_car_in);
        avatarView = findViewById(R.id.iv_car_in_avatar);
        nickView = findViewById(R.id.tv_car_in_nick);
        tipView = findViewById(R.id.tv_car_in_tip);
        avatarView.setOnClickListener(v -> {
            if (onAvatarClickListener != null && uid > 0) {
                onAvatarClickListener.onAvatarClick(uid);
            }
        });
        setVisibility(GONE);
    }

    public void setOnAvatarClick(OnAvatarClickListener listener) {
        this.onAvatarClickListener = listener;
    }

    /**
     * The driver is the user (null leaves the strip as it is).
     */
    public void setDate(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        setDriver(userInfo.getUid(), userInfo.getAvatar(), userInfo.getNick());
    }

    /**
     * The driver is the one the car message names (null leaves the strip as it is).
     */
    public void setDate(CarAttachment car) {
        if (car == null) {
            return;
        }
        setDriver(car.uid, car.avatar, car.nick);
    }

    private void setDriver(long uid, String avatar, String nick) {
        this.uid = uid;
        ImageLoader.loadAvatar(getContext(), avatar, avatarView);
        nickView.setText(nick);
    }

    /**
     * The car's tip; an empty one reads as the plain entrance.
     */
    public void setTip(String tip) {
        tipView.setText(TextUtils.isEmpty(tip) ? getResources().getString(R.string.car_in_default_tip) : tip);
    }

    /**
     * Shows the strip with its tip, sliding in from the right edge.
     */
    public void showTip() {
        if (TextUtils.isEmpty(tipView.getText())) {
            setTip(null);
        }
        setVisibility(VISIBLE);
        cancelAnimation();
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        animator = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_X, width, 0);
        animator.setDuration(SLIDE_MILLIS);
        animator.start();
    }

    /**
     * Shows the strip with this tip (see {@link #setTip(String)}).
     */
    public void showAnimalTip(String tip) {
        setTip(tip);
        showTip();
    }

    /**
     * Hides the strip and forgets its driver and tip, as when the entrance has ended.
     */
    public void reset() {
        cancelAnimation();
        setVisibility(GONE);
        contentView.setTranslationX(0);
        uid = 0;
        nickView.setText(null);
        tipView.setText(null);
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimation();
        super.onDetachedFromWindow();
    }
}
