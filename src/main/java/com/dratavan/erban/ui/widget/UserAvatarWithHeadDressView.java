/*
 * Custom view that stacks an avatar, an optional stroke ring, an optional shadow and a headwear
 * image inside a container, sizing each from the measured width. A mode chooses the ratios: 0 when
 * the XML attribute is absent, 2 when no AttributeSet is given. Mode 0 centers the pieces with
 * height equal to width, mode 1 makes the view taller and anchors avatar, stroke and shadow to the
 * bottom, and any other mode hides the headwear. onMeasure reapplies the mode, picks the width,
 * derives the height and pushes the sizes into the child layout params before measuring the
 * children.
 */
package com.dratavan.erban.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.nim.uikit.support.glide.GlideApp;
import com.dratavan.erban.R;
import com.dratavan.erban.common.widget.CircleImageView;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.xchat_android_core.noble.NobleUtil;
import com.dratavan.xchat_android_core.utils.TextUtils;
import com.dratavan.xchat_android_library.utils.DensityUtils;

public class UserAvatarWithHeadDressView extends LinearLayout {
    private Context context;
    @BindView(R.id.iv_shadow)
    ImageView ivShadow;
    @BindView(R.id.iv_stroke)
    ImageView ivStroke;
    @BindView(R.id.ci_user_avatar)
    CircleImageView ciUserAvatar;
    @BindView(R.id.iv_avatar_head_wear)
    ImageView ivAvatarHeadWear;
    @BindView(R.id.container)
    RelativeLayout container;
    private int measuredWidth;
    private int measuredHeight;

    /**
     * Avatar, stroke and shadow diameters are these fractions of the measured width. heightRatio
     * scales height from width, and a headWearOffsetRatio of -1 means no bottom anchoring.
     */
    private double avatarRatio = 0.7616279069767442;
    private double strokeRatio = 0.8313953488372093;
    private double shadowRatio = 0.9011627906976745;
    private double heightRatio = 1;
    private double headWearOffsetRatio = -1F;
    AttributeSet attrs;
    private boolean showStroke;
    private boolean showShadow;

    public UserAvatarWithHeadDressView(Context context) {
        super(context);
        this.context = context;

        initView(context);
    }

    public UserAvatarWithHeadDressView(Context context,
                                       @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.attrs = attrs;
        initView(context);
    }

    /**
     * Cleared only by a mode other than 0 or 1. In that case loadHeadWear clears and hides the
     * headwear instead of loading it.
     */
    boolean headWearEnabled = true;

    /**
     * Called from initView and again on every onMeasure, so the mode held at measure time decides
     * the layout.
     */
    public void setupMode(int mode) {
        if (mode == 0) {
            //普通模式
            avatarRatio = 0.7616279069767442;
            heightRatio = 1;
            headWearOffsetRatio = -1;
            headWearEnabled = true;

        } else if (mode == 1) {
            //全屏模式
            avatarRatio = 0.7978723404255319;
            heightRatio = 1.1808510638297873;
            headWearOffsetRatio = 0.10106382978723404;

            strokeRatio = 0.851063829787234;
            shadowRatio = 0.8829787234042553;
            headWearEnabled = true;
        } else {
            //可关闭头饰类型
            avatarRatio = 0.7616279069767442;
            heightRatio = 1;
            headWearOffsetRatio = -1;
            headWearEnabled = false;
            // This also runs on every measure, so in this mode the headwear is kept GONE.
            ivAvatarHeadWear.setVisibility(View.GONE);
        }
    }

    /**
     * The initializer runs before any constructor body. A view built without an AttributeSet
     * therefore keeps mode 2 and hides its headwear. With attributes, initView replaces the mode
     * with the attribute value, which defaults to 0.
     */
    private int mode = 2;

    public UserAvatarWithHeadDressView(Context context,
                                       @Nullable AttributeSet attrs,
                                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.attrs = attrs;
        initView(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        setupMode(mode);
        int defaultWidth = DensityUtils.dip2px(context, 100.0F);
        int calculateWidth;
        int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int specSizeWidth = MeasureSpec.getSize(widthMeasureSpec);

        if (specModeWidth == MeasureSpec.EXACTLY) {
            calculateWidth = specSizeWidth;
        } else if (specModeWidth == MeasureSpec.AT_MOST) {
            calculateWidth = Math.min(defaultWidth, specSizeWidth);
        } else {
            calculateWidth = defaultWidth;
        }

        // Example: AT_MOST 500 px on a screen where 100 dp is 300 px gives a width of 300. Mode 1
        // then gives a height of (int)(300 × 1.1808…) = 354, while mode 0 stays at 300.
        int calculateHeight = (int) (calculateWidth * heightRatio);
        setMeasuredDimension(calculateWidth, calculateHeight);
        measuredWidth = calculateWidth;
        measuredHeight = calculateHeight;

        // Child layout params are set before measureChildren so the children are measured at their
        // new sizes. measureChildren receives the incoming specs, not the computed size.
        applySize(calculateWidth, calculateHeight);

        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed,
                            int l,
                            int t,
                            int r,
                            int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * 对xml文件布局
     * Init views.
     */
    @SuppressLint({
            "Recycle",
            "CustomViewStyleable"
    })
    private void initView(Context context) {
        inflate(context, R.layout.layout_user_head_and_headdress, this);
        // Fills the @BindView fields from the layout just inflated. It must precede setupMode,
        // which may touch ivAvatarHeadWear.
        ButterKnife.bind(this);

        if (attrs != null) {
            final TypedArray array = this.context.obtainStyledAttributes(attrs, R.styleable.UserAvatarHeadDressView);

            // The indexes are positions in the UserAvatarHeadDressView styleable array: 1 is read
            // as showStroke, 0 as showShadow and 2 as mode.
            showStroke = array.getBoolean(1, false);
            showShadow = array.getBoolean(0, false);
            mode = array.getInteger(2, 0);
            array.recycle();

        }
        setupMode(mode);
    }

    private void applySize(int measuredWidth,
                           int measuredHeight) {

        // container
        final ViewGroup.LayoutParams containerParams = container.getLayoutParams();
        containerParams.width = measuredWidth;
        containerParams.height = measuredHeight;
        container.setLayoutParams(containerParams);

        // head dress
        final RelativeLayout.LayoutParams headDressLayoutParams =
                (RelativeLayout.LayoutParams) ivAvatarHeadWear.getLayoutParams();
        // -1 is MATCH_PARENT, so the headwear image covers the whole container.
        headDressLayoutParams.width = -1;
        headDressLayoutParams.height = -1;
        ivAvatarHeadWear.setLayoutParams(headDressLayoutParams);

        // avatar
        final RelativeLayout.LayoutParams avatarParams =
                (RelativeLayout.LayoutParams) ciUserAvatar.getLayoutParams();
        // Width and height share one value, so avatar, stroke and shadow are square. At width 300
        // in mode 0 the avatar is (int)(0.7616… × 300) = 228.
        avatarParams.width = (int) (avatarRatio * measuredWidth);
        avatarParams.height = (int) (avatarRatio * measuredWidth);
        ciUserAvatar.setLayoutParams(avatarParams);

        // stroke
        final RelativeLayout.LayoutParams strokeParams =
                (RelativeLayout.LayoutParams) ivStroke.getLayoutParams();
        strokeParams.width = (int) (strokeRatio * measuredWidth);
        strokeParams.height = (int) (strokeRatio * measuredWidth);
        ivStroke.setLayoutParams(strokeParams);
        if (showStroke) ivStroke.setVisibility(View.VISIBLE);
        else ivStroke.setVisibility(View.GONE);

        // shadow
        final RelativeLayout.LayoutParams shadowParams =
                (RelativeLayout.LayoutParams) ivShadow.getLayoutParams();
        shadowParams.width = (int) (shadowRatio * measuredWidth);
        shadowParams.height = (int) (shadowRatio * measuredWidth);
        ivShadow.setLayoutParams(shadowParams);
        if (showShadow) ivShadow.setVisibility(View.VISIBLE);
        else ivShadow.setVisibility(View.GONE);


        // Only mode 1 sets a value other than -1. Each bottom margin differs from the avatar's by
        // half the size difference, keeping the rings concentric with the avatar: at width 300 the
        // avatar is 239 with margin 30, the stroke 255 with margin 22, and the shadow 264 with
        // margin 17.
        if (headWearOffsetRatio != -1) {
            int offsetY = (int) (headWearOffsetRatio * measuredWidth);
            final RelativeLayout.LayoutParams avatarLayoutParam = (RelativeLayout.LayoutParams) ciUserAvatar.getLayoutParams();
            // Dropping CENTER_IN_PARENT lets the bottom alignment and margin place the view
            // instead of vertical centering.
            avatarLayoutParam.removeRule(RelativeLayout.CENTER_IN_PARENT);
            avatarLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            avatarLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
            avatarLayoutParam.bottomMargin = offsetY;

            ciUserAvatar.setLayoutParams(avatarLayoutParam);

            final RelativeLayout.LayoutParams strockLayoutParam = (RelativeLayout.LayoutParams) ivStroke.getLayoutParams();
            strockLayoutParam.removeRule(RelativeLayout.CENTER_IN_PARENT);
            strockLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            strockLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
            strockLayoutParam.bottomMargin = (int) ((headWearOffsetRatio - 0.026595744680851064) * measuredWidth);
            ivStroke.setLayoutParams(strockLayoutParam);

            final RelativeLayout.LayoutParams shadowLayoutParam = (RelativeLayout.LayoutParams) ivShadow.getLayoutParams();
            shadowLayoutParam.removeRule(RelativeLayout.CENTER_IN_PARENT);
            shadowLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            shadowLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
            shadowLayoutParam.bottomMargin = (int) ((headWearOffsetRatio - 0.0425531914893617) * measuredWidth);
            ivShadow.setLayoutParams(shadowLayoutParam);
        }
    }

    // load avatar
    public void loadAvatarWithFallback(String url, int fallback) {
        // An empty url shows the fallback drawable directly, without going through ImageLoader.
        if (TextUtils.isEmptyText(url)) {
            ciUserAvatar.setImageResource(fallback);
            return;
        }

        ImageLoader.loadAvatarWithPlaceholder(context, url, ciUserAvatar, false, fallback);
    }

    public void setAvatarResource(int fallback) {
        // Clearing Glide's request on the view first keeps an earlier load from finishing later
        // and replacing the fallback.
        GlideApp.with(context).clear(ciUserAvatar);
        ciUserAvatar.setImageResource(fallback);
    }

    public void loadAvatar(String url) {
        ImageLoader.loadAvatarImage(context, url, ciUserAvatar, false);
    }

    public void loadHeadWear(String headWear, boolean isHeadWearV2) {
        if (headWearEnabled) {
            if (isHeadWearV2) {
                NobleUtil.loadHeadWearsV2(headWear, ivAvatarHeadWear);
                ivAvatarHeadWear.setVisibility(VISIBLE);
            } else {
                NobleUtil.loadNoble(headWear, ivAvatarHeadWear);
                ivAvatarHeadWear.setVisibility(VISIBLE);
            }
        } else {
            clearHeadWear();
            ivAvatarHeadWear.setVisibility(INVISIBLE);
        }
    }


    public void clearHeadWear() {
        // Clears both the drawable and the resource, so no earlier headwear remains. INVISIBLE
        // keeps the view's space in the layout.
        ivAvatarHeadWear.setImageDrawable(null);
        ivAvatarHeadWear.setImageResource(0);
        ivAvatarHeadWear.setVisibility(INVISIBLE);
    }
}
