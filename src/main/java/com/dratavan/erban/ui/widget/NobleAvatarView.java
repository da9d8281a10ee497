package com.dratavan.erban.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.imageloader.ImageLoadUtils;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.xchat_android_core.noble.NobleInfo;
import com.dratavan.xchat_android_core.noble.NobleUtil;

/**
 * A user's avatar with the noble's headwear around it and the noble badge at its lower right. A
 * user who is no noble shows the avatar alone.
 */
public class NobleAvatarView extends FrameLayout {
    private final ImageView avatarView;
    private final ImageView headWearView;
    private final ImageView badgeView;

    public NobleAvatarView(Context context) {
        this(context, null);
    }

    public NobleAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        avatarView = new ImageView(context);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        headWearView = new ImageView(context);
        headWearView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        badgeView = new ImageView(context);
        badgeView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(avatarView);
        addView(headWearView);
        addView(badgeView);
        setSize(50, 70, 14);
    }

    /**
     * The sizes in dp of the avatar, of the headwear (the whole view) and of the badge.
     */
    public void setSize(int avatarSize, int headWearSize, int badgeSize) {
        Context context = getContext();
        int avatar = UIUtil.dip2px(context, avatarSize);
        int headWear = UIUtil.dip2px(context, headWearSize);
        int badge = UIUtil.dip2px(context, badgeSize);
        avatarView.setLayoutParams(new LayoutParams(avatar, avatar, Gravity.CENTER));
        headWearView.setLayoutParams(new LayoutParams(headWear, headWear, Gravity.CENTER));
        LayoutParams badgeParams = new LayoutParams(badge, badge, Gravity.BOTTOM | Gravity.RIGHT);
        int inset = (headWear - avatar) / 2;
        badgeParams.rightMargin = inset;
        badgeParams.bottomMargin = inset;
        badgeView.setLayoutParams(badgeParams);
        // A size the layout gives is kept; else the view takes the headwear's.
        setMinimumWidth(headWear);
        setMinimumHeight(headWear);
    }

    public void setData(String avatar, NobleInfo nobleInfo) {
        ImageLoadUtils.loadAvatar(getContext(), avatar, avatarView, R.drawable.default_user_head);
        if (nobleInfo == null || nobleInfo.getLevel() <= 0) {
            headWearView.setVisibility(GONE);
            badgeView.setVisibility(GONE);
            return;
        }
        headWearView.setVisibility(VISIBLE);
        badgeView.setVisibility(VISIBLE);
        NobleUtil.loadHeadWear(nobleInfo.getHeadWear(), headWearView);
        NobleUtil.loadResource(nobleInfo.getBadge(), badgeView);
    }
}
