/*
 * Compound view that shows a nickname with a gender/age pill, a noble badge and a landlord flag.
 * It is filled from one of four models: user info, comment, reply or flower record. Every
 * constructor leads to the three-argument one, which inflates `layout_dy_nick_detail` into this
 * view and binds the fields, so the setters work only after construction. Each setter sets the
 * visibility of every badge view and clears any pending Glide load, so a reused view does not keep
 * the previous user's state. User and flower-record data show the gender icon and age on the
 * `shape_*_corner` backgrounds. Comments and replies hide the icon and use the `ic_dy_comment_*`
 * backgrounds, and replies never show an age.
 */
package com.dratavan.erban.community.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.nim.uikit.support.glide.GlideApp;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.erban.utils.InvisibleCharUtil;
import com.dratavan.xchat_android_core.community.bean.Comment;
import com.dratavan.xchat_android_core.community.bean.FlowerRecord;
import com.dratavan.xchat_android_core.community.bean.comment.Reply;
import com.dratavan.xchat_android_core.noble.NobleUtil;
import com.dratavan.xchat_android_core.user.bean.BaseUserInfo;
import com.dratavan.xchat_android_library.widget.ShapeConstrainLayout;

public class DynamicNickDetailWidget extends ShapeConstrainLayout {

    @BindView(R.id.tv_nick)
    TextView tvNick;
    @BindView(R.id.iv_user_official)
    ImageView ivUserOfficial;
    @BindView(R.id.iv_user_new)
    ImageView ivUserNew;
    @BindView(R.id.iv_user_noble_level)
    ImageView ivUserNobleLevel;
    @BindView(R.id.iv_gender)
    ImageView ivGender;
    @BindView(R.id.tv_age)
    TextView tvAge;
    @BindView(R.id.ll_gender_age)
    LinearLayout llGenderAge;
    @BindView(R.id.iv_user_landLordFlag)
    ImageView ivLandLordFlag;
    /**
     * Kept so the setters can convert the 5dp pill padding to pixels.
     */
    private Context context;

    public DynamicNickDetailWidget(Context context) {
        this(context, null);
    }

    public DynamicNickDetailWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicNickDetailWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    /**
     * Binding must come after inflation, since the bound ids live in the inflated children.
     */
    private void initView(Context context) {
        inflate(context, R.layout.layout_dy_nick_detail, this);
        ButterKnife.bind(this);
    }

    public void setData(BaseUserInfo user) {
        // The nickname goes through `InvisibleCharUtil.replaceInvisible` before display.
        tvNick.setText(InvisibleCharUtil.replaceInvisible(user.getNick()));
        int paddingLR = 0;
        // An age of 23 shows "23" with 5dp side padding; an age of 0 or less hides the text, and
        // the padding stays 0 so the pill hugs the icon.
        if (user.getAge() > 0) {
            tvAge.setVisibility(VISIBLE);
            tvAge.setText(String.valueOf(user.getAge()));
            paddingLR = UIUtil.dip2px(context, 5.0);
        } else {
            tvAge.setVisibility(GONE);
            tvAge.setText("");
        }
        llGenderAge.setPadding(paddingLR, 0, paddingLR, 0);
        llGenderAge.setBackgroundResource(
                user.getGender() == 1
                        ? R.drawable.shape_male_corner
                        : R.drawable.shape_female_corner);
        ivGender.setImageResource(user.getGender() == 1 ? R.drawable.icon_userinfo_boy : R.drawable.icon_userinfo_gril);
        ivUserOfficial.setVisibility(GONE);

        ivUserNew.setVisibility(GONE);

        // Any earlier Glide request into the badge is cancelled first, so a late image from a
        // prior user cannot appear after this user's badge is chosen.
        GlideApp.with(ivUserNobleLevel.getContext()).clear(ivUserNobleLevel);
        if (user.getNobleId() > 0) {
            ivUserNobleLevel.setVisibility(VISIBLE);
            // `getNobleId` is used directly as the badge level.
            NobleUtil.loadResource(NobleUtil.getBadgeByLevel(user.getNobleId()), ivUserNobleLevel);
        } else {
            ivUserNobleLevel.setVisibility(GONE);
        }
        ivLandLordFlag.setVisibility(GONE);
    }

    /**
     * Comment variant: age as for users, gender shown only by the background, and the noble badge
     * always hidden.
     */
    public void setComentUser(Comment comment) {
        tvNick.setText(InvisibleCharUtil.replaceInvisible(comment.getNick()));
        int paddingLR = 0;
        if (comment.getAge() > 0) {
            tvAge.setVisibility(VISIBLE);
            tvAge.setText(String.valueOf(comment.getAge()));
            paddingLR = UIUtil.dip2px(context, 5.0);
        } else {
            tvAge.setVisibility(GONE);
            tvAge.setText("");
        }
        llGenderAge.setPadding(paddingLR, 0, paddingLR, 0);
        llGenderAge.setBackgroundResource(
                comment.getGender() == 1
                        ? R.drawable.ic_dy_comment_boy
                        : R.drawable.ic_dy_comment_gril);
        ivGender.setVisibility(View.GONE);
        ivUserOfficial.setVisibility(View.GONE);

        ivUserNew.setVisibility(View.GONE);

        GlideApp.with(ivUserNobleLevel.getContext()).clear(ivUserNobleLevel);
        ivUserNobleLevel.setVisibility(View.GONE);
        if (comment.isLandLordFlag()) {
            ivLandLordFlag.setVisibility(VISIBLE);
        } else {
            ivLandLordFlag.setVisibility(GONE);
        }
    }

    /**
     * Reply variant: the age is never shown, so the padding stays 0.
     */
    public void setReplyUser(Reply reply) {
        tvNick.setText(InvisibleCharUtil.replaceInvisible(reply.getNick()));
        int paddingLR = 0;
        reply.getGender();
        tvAge.setVisibility(GONE);
        tvAge.setText("");

        llGenderAge.setPadding(paddingLR, 0, paddingLR, 0);
        llGenderAge.setBackgroundResource(
                reply.getGender() == 1
                        ? R.drawable.ic_dy_comment_boy
                        : R.drawable.ic_dy_comment_gril);
        ivGender.setVisibility(View.GONE);
        if (reply.isLandLordFlag()) {
            ivLandLordFlag.setVisibility(VISIBLE);
        } else {
            ivLandLordFlag.setVisibility(GONE);
        }
        ivUserOfficial.setVisibility(View.GONE);

        ivUserNew.setVisibility(View.GONE);

        GlideApp.with(ivUserNobleLevel.getContext()).clear(ivUserNobleLevel);
        ivUserNobleLevel.setVisibility(View.GONE);

        ivUserNobleLevel.setVisibility(View.GONE);
    }

    public void setFlowerRecord(FlowerRecord.DataBean userInfo) {
        // The 13 size (sp for this overload) is set only here and stays on the view if it is later
        // filled by another setter.
        tvNick.setTextSize(13f);
        tvNick.setText(InvisibleCharUtil.replaceInvisible(userInfo.getNick()));
        int paddingLR = 0;
        if (userInfo.getAge() > 0) {
            tvAge.setVisibility(VISIBLE);
            tvAge.setText(String.valueOf(userInfo.getAge()));
            paddingLR = UIUtil.dip2px(context, 5.0);
        } else {
            tvAge.setVisibility(GONE);
            tvAge.setText("");
        }
        llGenderAge.setPadding(paddingLR, 0, paddingLR, 0);
        llGenderAge.setBackgroundResource(
                userInfo.getGender() == 1
                        ? R.drawable.shape_male_corner
                        : R.drawable.shape_female_corner);
        ivGender.setImageResource(userInfo.getGender() == 1 ? R.drawable.icon_userinfo_boy : R.drawable.icon_userinfo_gril);
        ivUserOfficial.setVisibility(GONE);

        ivUserNew.setVisibility(GONE);

        GlideApp.with(ivUserNobleLevel.getContext()).clear(ivUserNobleLevel);
        // Flower records carry noble data in a nested object that may be null; a level of 0 or
        // less hides the badge.
        if (userInfo.getNobleUsers() != null && userInfo.getNobleUsers().getLevel() > 0) {
            ivUserNobleLevel.setVisibility(VISIBLE);
            NobleUtil.loadResource(NobleUtil.getBadgeByLevel(userInfo.getNobleUsers().getLevel()), ivUserNobleLevel);
        } else {
            ivUserNobleLevel.setVisibility(GONE);
        }
        ivLandLordFlag.setVisibility(GONE);
    }
}
