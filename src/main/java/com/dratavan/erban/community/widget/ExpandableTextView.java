/*
 * Shows a text child clipped to a set number of lines inside a vertical layout, and animates its
 * own height to reveal or hide the rest when the text or a toggle child is tapped. setText, or
 * setTextWithStates and setTextWithHeights for recycled list rows, sets needsMeasure. The next
 * onMeasure measures the whole text, decides whether the toggle is needed, records fullTextHeight,
 * expandedHeight and textOffset, and then limits the line count. onClick flips the state and runs
 * ExpandAnimation from the current height to a target built from those measurements, intercepting
 * touches until it ends. The state for each position and two heights are written into sparse
 * arrays owned by the caller, so a recycled view can restore them; the flag named expanded is true
 * while the text is clipped.
 */
package com.dratavan.erban.community.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;

public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "ExpandableTextView";

    /**
     * Set when a toggle animation starts and cleared in onAnimationEnd; while it is true,
     * onInterceptTouchEvent keeps touches from reaching the text and toggle children.
     */
    private boolean animating;

    /* true 时文字折叠为 collapsedLines 行 */
    private boolean expanded = true;
    /**
     * ExpandAnimation subtracts this from each frame's height to get the text's max height. It is
     * set in a posted runnable after a clipped measure, and onClick falls back to heightCache key
     * 1 while it is still 0 or less.
     */
    private int textOffset;//除文字外的高度，全局参数

    @IdRes
    private int textId = R.id.expandable_text;
    @IdRes
    private int toggleId = R.id.expand_collapse;

    /* Number of lines to show in collapsed state, specified in layout XML */
    private int collapsedLines;
    /**
     * Comes from getTextHeight during the unlimited first measure pass; onClick uses it as the
     * text's target height when opening.
     */
    private int fullTextHeight;//文字内容总高度，全局参数

    private int animDuration;

    /* 是否需要重新测量，设置文字后为 true */
    private boolean needsMeasure;

    /**
     * onClick uses it as the end height when closing, and falls back to heightCache key 0 while it
     * is 0.
     */
    private int expandedHeight;//折叠时的测量高度，全局参数

    /**
     * The text alpha at animation start; ExpandAnimation fades from this value to 1, and a value
     * of exactly 1 skips the fade.
     */
    private float collapsedAlpha;

    /**
     * bindViews reads this to attach or detach this widget as the text's click listener; the
     * toggle child is always made clickable.
     */
    private boolean enableTextClick = true;//控制文字点击事件开关

    private OnExpandStateChangeListener expandListener;

    public TextView contentView;
    protected View toggleView;

    /**
     * Created from attributes before inflation completes; its updateState relies on bindView
     * having run in onFinishInflate, so it cannot be used earlier.
     */
    private ExpandToggle expandToggle;

    /**
     * Position 对应信息
     * 用于 {@link #setTextWithStates(CharSequence, SparseBooleanArray, int)},适配 {@link android.support.v7.widget.RecyclerView}改变位置后展开/折叠的状态问题
     */
    private SparseBooleanArray expandStates;//各 position 的状态，默认折叠
    private int position;//position，见 {@link #setTextWithHeights(CharSequence, SparseBooleanArray, int, SparseIntArray)}
    private SparseIntArray heightCache;//适用RecyclerView，0 是 expandedHeight，1 是textOffset，见 {@link #setTextWithHeights(CharSequence, SparseBooleanArray, int, SparseIntArray)}


    private int indicatorId;//指示器id，默认没有
    private ImageView indicatorView;//指示器

    //类型 2:个人主页 3:动态详情 4:动态广场 其他:小世界客态页
    private int eventType;

    /**
     * @param type 2:个人主页 3:动态详情 4:动态广场 其他:小世界客态页
     */
    public void setEventType(int type) {
        // Only read in onClick, to pick the label of the statistics event that is sent when the
        // text is opened.
        eventType = type;
    }

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);


    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    @Override
    public void setOrientation(int orientation) {
        // The height and offset arithmetic assumes the text and toggle are stacked vertically, so
        // horizontal orientation is rejected; initAttributes sets vertical itself.
        if (LinearLayout.HORIZONTAL == orientation) {
            throw new IllegalArgumentException("ExpandableTextView only supports Vertical Orientation.");
        }
        super.setOrientation(orientation);
    }

    @Override
    public void onClick(View view) {
        // onMeasure hides the toggle when the text fits in collapsedLines lines, so taps on such
        // text are ignored.
        if (toggleView.getVisibility() != View.VISIBLE) {
            return;
        }
        // The flag is flipped first so the toggle's look and the stored state for this position
        // reflect the new state before the animation runs.
        expanded = !expanded;
        expandToggle.updateState(expanded);

        if (expandStates != null) {
            expandStates.put(position, expanded);
        }

        animating = true;
        Animation animation;
        // A true value after the flip means closing: the animation runs from the current height
        // down to the clipped height measured earlier.
        if (expanded) {
            //折叠
            int height = getHeight();
            // When no clipped measure has run for this content, for example a row bound in the
            // open state, the values cached at the last opening are used. The cache is not keyed
            // by position, so all rows sharing it share one pair of values.
            if (expandedHeight == 0 && heightCache != null) {
                expandedHeight = heightCache.get(0);
            }

            if (textOffset <= 0 && heightCache != null) {
                textOffset = heightCache.get(1);
            }

            animation = new ExpandAnimation(this, height, expandedHeight);
        } else {
            //展开
            String type = "小世界客态页";
            if (eventType == 2) {
                type = "个人主页";
            } else if (eventType == 3) {
                type = "动态详情";
            } else if (eventType == 4) {
                type = "动态广场";
            }
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_WORLD_MOMENTS_MORE, "展开内容-区分" + type);

            int height = getHeight();
            int textHeight = contentView.getHeight();
            // The target adds the hidden part of the text: with a container of 300, text showing
            // 160 and a full height of 420, the animation runs from 300 to 560.
            animation = new ExpandAnimation(this, height, height + fullTextHeight - textHeight);

            //缓存高度，供折叠时使用
            if (expandedHeight > 0 && heightCache != null) {
                heightCache.put(0, expandedHeight);
            }
            if (textOffset > 0 && heightCache != null) {
                heightCache.put(1, textOffset);
            }
        }
        // applyTransformation has already written the final height into the layout params;
        // onAnimationEnd clears the animation so the view shows the measured size.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                // The text drops to collapsedAlpha at the start, so that each frame can fade it
                // back toward 1.
                setViewAlpha(contentView, collapsedAlpha);
            }

            public void onAnimationEnd(Animation animation) {
                clearAnimation();//清除动画，显示测量大小
                animating = false;
                if (expandListener != null) {
                    // The listener gets the inverted flag, so it receives true when the text has
                    // just been opened.
                    expandListener.onExpandStateChanged(contentView, !expanded);
                }
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });

        clearAnimation();//清除动画
        startAnimation(animation);

        if (indicatorId != 0) {//有指示器时，旋转 180度
            // This rotation runs for a fixed 300 ms regardless of animDuration; each pair of taps
            // returns the indicator to its starting angle.
            indicatorView.animate().rotationBy(180f).setDuration(300).start();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While animating, intercept touches so that we don't fire un-intended click events.
        return animating;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The text and toggle children exist only after inflation, so they are looked up here;
        // setText and setTextWithStates call into them and depend on this having run.
        bindViews();
    }

    /**
     * 设置文字后重新测量
     *
     * @param widthSpec
     * @param heightSpec
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {

        // If this TextView is never going to be set we definitely don't want to host its dimensions.
        if (!needsMeasure || getVisibility() == GONE) {
            super.onMeasure(widthSpec, heightSpec);
            return;
        }

        needsMeasure = false;//必须，否则循环调用

        // The toggle and indicator are hidden and the line limit is lifted, so the first pass
        // measures the whole text with no toggle row.
        toggleView.setVisibility(GONE);//隐藏指示器
        if (indicatorView != null) {
            indicatorView.setVisibility(GONE);
        }
        contentView.setMaxLines(Integer.MAX_VALUE);//显示全部行

        super.onMeasure(widthSpec, heightSpec);//第一次measure，测量全部内容

        // Short text leaves the toggle hidden, which also makes onClick ignore taps.
        if (contentView.getLineCount() <= collapsedLines) {//不超过折叠行，直接返回
            return;
        }
        fullTextHeight = getTextHeight(contentView);

        if (expanded) {//折叠状态，限制 TextView的行数
            contentView.setMaxLines(collapsedLines);
        }

        toggleView.setVisibility(VISIBLE);//重新显示指示器
        if (indicatorView != null) {
            indicatorView.setVisibility(VISIBLE);
        }
        // A second pass makes the reported size include the toggle row and, when clipped, only
        // collapsedLines lines of text.
        super.onMeasure(widthSpec, heightSpec);//重新 Measure

        if (expanded) {
            // Child heights are only final after layout, so textOffset is read in a posted
            // runnable rather than during measuring.
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    textOffset = getHeight() - contentView.getHeight();
                }
            });

            //after measured
            expandedHeight = getMeasuredHeight();
        }

    }

    /**
     * Listener to get notified when the expanded state of this view changes.
     *
     * @param listener listener to be notified
     */
    public void setOnExpandStateChangeListener(@Nullable OnExpandStateChangeListener listener) {
        this.expandListener = listener;
    }

    /**
     * 设置text内容，内容为空时隐藏
     *
     * @see TextView#setText(CharSequence)
     */
    public void setText(@Nullable CharSequence text) {
        // Makes the next onMeasure redo the two-pass measurement for the new text.
        needsMeasure = true;//设置后重新测量
        contentView.setText(text);
        // Null or empty text hides the whole widget, and onMeasure then skips its own measuring.
        setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);

        clearAnimation();
        // ExpandAnimation leaves a fixed pixel height in the layout params; resetting it to
        // WRAP_CONTENT lets the new text size the view. The view therefore needs layout params,
        // which it has once it is in a parent.
        getLayoutParams().height = LayoutParams.WRAP_CONTENT;//重要，去掉补偿高度

        requestLayout();//请求重新layout
    }

    /**
     * 设置文字，并按 position 保存状态
     *
     * @see TextView#setText(CharSequence)
     */
    public void setTextWithStates(@Nullable CharSequence text, @NonNull SparseBooleanArray expandStates, int position) {

        this.expandStates = expandStates;
        this.position = position;

        // Positions that were never stored read as true, the clipped state.
        boolean expanded = expandStates.get(position, true);//默认折叠

        // Stops an animation left from the previous row, so it cannot overwrite the height of the
        // restored state.
        clearAnimation();
        this.expanded = expanded;
        expandToggle.updateState(expanded);

        setText(text);
    }

    /**
     * 设置文字，并按 position 保存状态，同时缓存高度
     *
     * @see TextView#setText(CharSequence)
     */
    public void setTextWithHeights(@Nullable CharSequence text, @NonNull SparseBooleanArray expandStates, int position,
                                   @NonNull SparseIntArray heightCache) {

        // Assigned before delegating so that the next click can read and write the cache.
        this.heightCache = heightCache;
        setTextWithStates(text, expandStates, position);
    }

    /**
     * The world list's name for setTextWithHeights.
     */
    public void setContent(@Nullable CharSequence text, @NonNull SparseBooleanArray expandStates, int position,
                           @NonNull SparseIntArray heightCache) {
        setTextWithHeights(text, expandStates, position, heightCache);
    }

    /**
     * @see TextView#getText()
     */
    @Nullable
    public CharSequence getText() {//检测contentView是否存在
        // Returns an empty string rather than null before inflation has bound the text child.
        if (contentView == null) {
            return "";
        }
        return contentView.getText();
    }

    /**
     * 读取属性，创建指示器
     *
     * @param attrs
     */
    private void initAttributes(AttributeSet attrs) {
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        // Each entry is read by index; unset entries give 8 lines, 300 ms, alpha 0.7, the default
        // child ids and text clicks enabled.
        collapsedLines = typedArray.getInt(11, 8);
        animDuration = typedArray.getInt(1, 300);
        collapsedAlpha = typedArray.getFloat(0, 0.7f);
        textId = typedArray.getResourceId(9, R.id.expandable_text);
        toggleId = typedArray.getResourceId(4, R.id.expand_collapse);
        enableTextClick = typedArray.getBoolean(7, true);
        //保存属性
        this.expandToggle = createExpandToggle(getContext(), typedArray);
        indicatorId = typedArray.getResourceId(10, 0);
        typedArray.recycle();

        setOrientation(LinearLayout.VERTICAL);
        // The widget stays hidden until setText supplies non-empty text.
        setVisibility(GONE);//代码设置隐藏，设置文字后再显示
    }

    /**
     * 绑定TextView点击事件（可以关闭），toggleId 为指示器，同样绑定点击事件
     */
    private void bindViews() {
        // The layout must contain a TextView with textId and a view with toggleId, because both
        // are used immediately below.
        contentView = (TextView) findViewById(textId);

        if (enableTextClick) {
            contentView.setOnClickListener(this);
        } else {
            contentView.setOnClickListener(null);
        }
        toggleView = findViewById(toggleId);
        expandToggle.bindView(toggleView);
        expandToggle.updateState(expanded);
        toggleView.setOnClickListener(this);

        if (indicatorId != 0) {
            indicatorView = (ImageView) findViewById(indicatorId);
        }
    }

    /**
     * Shows one of two strings in a TextView toggle; either string is null when its attribute is
     * unset.
     */
    static class TextExpandToggle implements ExpandToggle {
        private final String expandedText;
        private final String collapsedText;

        private TextView textView;

        public TextExpandToggle(String expandedText, String collapsedText) {
            this.expandedText = expandedText;
            this.collapsedText = collapsedText;
        }

        @Override
        public void updateState(boolean expanded) {
            textView.setText(expanded ? expandedText : collapsedText);
        }

        @Override
        public void bindView(@NonNull View view) {
            this.textView = (TextView) view;
        }
    }

    /**
     * Swaps the drawable of the toggle child, which bindView casts to ImageButton, so the toggle
     * view must be one.
     */
    static class ImageExpandToggle implements ExpandToggle {
        private final Drawable expandedDrawable;
        private final Drawable collapsedDrawable;

        private ImageButton imageButton;

        public ImageExpandToggle(Drawable expandedDrawable, Drawable collapsedDrawable) {
            this.expandedDrawable = expandedDrawable;
            this.collapsedDrawable = collapsedDrawable;
        }

        @Override
        public void updateState(boolean expanded) {
            imageButton.setImageDrawable(expanded ? expandedDrawable : collapsedDrawable);
        }

        @Override
        public void bindView(@NonNull View view) {
            this.imageButton = (ImageButton) view;
        }
    }

    /**
     * bindView must run before updateState, because both implementations keep the bound view in a
     * field that updateState uses.
     */
    public static interface ExpandToggle {
        public void bindView(@NonNull View view);

        public void updateState(boolean expanded);
    }

    public static interface OnExpandStateChangeListener {
        /**
         * Called when the expand/collapse animation has been finished
         *
         * @param textView   - TextView being expanded/collapsed
         * @param isExpanded - The current state of the TextView
         */
        public void onExpandStateChanged(TextView textView, boolean isExpanded);
    }

    /**
     * An inner class so that each frame can set contentView's max height and alpha from this
     * widget's textOffset and collapsedAlpha.
     */
    class ExpandAnimation extends Animation {
        private final int startHeight;
        private final int endHeight;
        private final View view;//执行动画的view，重新布局

        public ExpandAnimation(View view, int startHeight, int endHeight) {
            this.view = view;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            setDuration(animDuration);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            // Linear interpolation: going from 300 to 560, time 0.5 gives 430; with a textOffset
            // of 140 the text may then be 290 tall.
            int newHeight = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);
            contentView.setMaxHeight(newHeight - textOffset);//动画设置文字内容高度

            if (Float.compare(collapsedAlpha, 1f) != 0) {//alpha改变时，调用 渐变
                setViewAlpha(contentView, collapsedAlpha + (interpolatedTime * (1f - collapsedAlpha)));
            }
            // Writing the layout params and requesting layout on every frame makes the parent
            // re-lay out around the changing height.
            view.getLayoutParams().height = newHeight;
            view.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

    private static boolean isHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    private static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * 设置透明度，低于 11 时创建透明动画（采用0时间模拟） fillAfter
     *
     * @param view
     * @param alpha 透明度
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void setViewAlpha(View view, float alpha) {
        if (isHoneycomb()) {
            view.setAlpha(alpha);
        } else {
            AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
            alphaAnimation.setDuration(0);
            alphaAnimation.setFillAfter(true);
            view.startAnimation(alphaAnimation);
        }
    }

    /**
     * 适配获取资源
     *
     * @param context    上下文
     * @param drawableId 资源ID
     * @return 图片
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static Drawable getDrawableCompat(@NonNull Context context, @DrawableRes int drawableId) {
        final Resources resources = context.getResources();
        // The themed getDrawable overload exists only from Lollipop, so older versions use the
        // unthemed one.
        if (isLollipop()) {
            return resources.getDrawable(drawableId, context.getTheme());
        } else {
            return resources.getDrawable(drawableId);
        }
    }

    private static int getTextHeight(@NonNull TextView contentView) {
        // The top of the line after the last one equals the total height of the laid-out lines,
        // and the compound paddings add padding and drawable space. For example, 10 lines of 40 px
        // plus 20 px of padding gives 420. It needs a laid-out TextView, so it is only called
        // right after a measure pass.
        return contentView.getLayout().getLineTop(contentView.getLineCount()) + (contentView.getCompoundPaddingTop()
                + contentView.getCompoundPaddingBottom());
    }

    private static ExpandToggle createExpandToggle(@NonNull Context context, TypedArray typedArray) {
        // The value read here picks the toggle kind: 0, also the default, builds an image toggle
        // and 1 a text toggle; any other value throws while the widget is being constructed.
        switch (typedArray.getInt(8, 0)) {
            case 0: {
                final Drawable defaultExpandDrawable = typedArray.getDrawable(6);
                final Drawable defaultCollapseDrawable = typedArray.getDrawable(3);

                // When drawables are unset, both states fall back to the same resource and look
                // alike.
                Drawable expandedDrawable = defaultExpandDrawable != null ? defaultExpandDrawable : ExpandableTextView.getDrawableCompat(context, R.drawable.ic_back_dynamic);
                Drawable collapsedDrawable = defaultCollapseDrawable != null ? defaultCollapseDrawable : ExpandableTextView.getDrawableCompat(context, R.drawable.ic_back_dynamic);

                return new ImageExpandToggle(expandedDrawable, collapsedDrawable);
            }
            case 1: {
                final String defaultExpandText = typedArray.getString(6);
                final String defaultCollapseText = typedArray.getString(3);

                return new TextExpandToggle(defaultExpandText, defaultCollapseText);
            }
            default: {
                throw new IllegalStateException("Must be of enum: ExpandableTextView_expandToggleType, one of EXPAND_INDICATOR_IMAGE_BUTTON or EXPAND_INDICATOR_TEXT_VIEW.");
            }
        }
    }
}
