/*
 * Horizontal, vertically centered row that inflates view_user_info and shows a user's nickname and
 * gender icon. It also shows user-level and charm-level images when their URLs are present.
 * setData is the only entry point, and it loads the images through ImageLoader.
 */
package com.dratavan.erban.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.erban.utils.InvisibleCharUtil;
import com.dratavan.xchat_android_core.user.bean.SimpleUserInfo;

public class UserInfoView extends LinearLayout {

    @BindView(R.id.tv_nick) TextView tvNick;
    @BindView(R.id.iv_user_level) AppCompatImageView ivUserLevel;
    @BindView(R.id.iv_charm_level) AppCompatImageView ivCharmLevel;
    @BindView(R.id.iv_gender) AppCompatImageView ivGender;

    public UserInfoView(Context context) {
        this(context, null);
    }

    public UserInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        inflate(getContext(), R.layout.view_user_info, this);
        ButterKnife.bind(this);
    }

    public void setData(SimpleUserInfo userInfo) {
        // A null user returns without touching the views, so they keep whatever was shown before.
        if (userInfo == null) return;

        tvNick.setText(InvisibleCharUtil.replaceInvisible(userInfo.getNick()));
        // Only gender 1 selects the male icon; 0, 2 or any other value shows the female icon.
        ivGender.setImageResource(userInfo.getGender() == 1 ? R.drawable.ic_male : R.drawable.ic_female);

        // Each level icon is hidden first. It is shown only when getUserLevelVo() is non-null and
        // its URL is non-empty, so an icon from an earlier call stays hidden when the new user has
        // no URL.
        ivUserLevel.setVisibility(GONE);
        if (userInfo.getUserLevelVo() != null && !TextUtils.isEmpty(userInfo.getUserLevelVo().getExperUrl())) {
            ivUserLevel.setVisibility(VISIBLE);
            ImageLoader.loadImage(getContext(), userInfo.getUserLevelVo().getExperUrl(), ivUserLevel);
        }


        ivCharmLevel.setVisibility(GONE);
        if (userInfo.getUserLevelVo() != null && !TextUtils.isEmpty(userInfo.getUserLevelVo().getCharmUrl())) {
            ivCharmLevel.setVisibility(VISIBLE);
            ImageLoader.loadImage(getContext(), userInfo.getUserLevelVo().getCharmUrl(), ivCharmLevel);
        }
    }
}
