package com.dratavan.erban.ui.widget.guide;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.utils.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A first-use guide over the whole screen: the screen is dimmed except around the views the
 * guide points at, with a hint; a tap anywhere closes it (or goes to the listener given to
 * {@link #showGuide(OnGuideClickListener)}). Whether a guide was seen is kept per key, so each
 * shows once.
 * <p>
 * Setting the ready listener opens the guide; once its own layout is done the listener hears it
 * and can point the guide at views ({@link #showGuide(View...)}), whose places are known then.
 */
public class GuideDialog extends Dialog {

    public interface OnReadyListener {
        void onReady();
    }

    public interface OnGuideClickListener {
        void onGuideClick();
    }

    private final Dialog owner;
    private final GuideView guideView;
    private OnGuideClickListener clickListener;

    public GuideDialog(Context context) {
        this(context, null);
    }

    /**
     * @param owner the dialog whose views the guide points at; the guide does not open once it
     *              has closed
     */
    public GuideDialog(Context context, Dialog owner) {
        super(context, R.style.FullScreenDialog);
        this.owner = owner;
        guideView = new GuideView(context);
        TextView hint = new TextView(context);
        hint.setText(R.string.guide_tap_to_close);
        hint.setTextColor(Color.WHITE);
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        guideView.addView(hint, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        guideView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onGuideClick();
            } else {
                dismissGuide();
            }
        });
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(guideView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (getWindow() != null) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    public static boolean needShow(String key) {
        return !(Boolean) SharedPreferenceUtils.get(key, false);
    }

    public static boolean shouldShowGuide(String key) {
        return needShow(key);
    }

    public static void markShown(String key) {
        SharedPreferenceUtils.put(key, true);
    }

    public static void markGuideShown(String key) {
        markShown(key);
    }

    public static void setShown(String key) {
        markShown(key);
    }

    public void setOnReadyListener(OnReadyListener listener) {
        if (owner != null && !owner.isShowing()) {
            return;
        }
        show();
        guideView.post(() -> {
            if (isShowing() && listener != null) {
                listener.onReady();
            }
        });
    }

    public void setOnLayoutReadyListener(OnReadyListener listener) {
        setOnReadyListener(listener);
    }

    /**
     * Leaves the targets undimmed.
     */
    public void showGuide(View... targets) {
        int[] origin = new int[2];
        guideView.getLocationOnScreen(origin);
        guideView.holes.clear();
        for (View target : targets) {
            if (target == null) {
                continue;
            }
            int[] location = new int[2];
            target.getLocationOnScreen(location);
            float left = location[0] - origin[0];
            float top = location[1] - origin[1];
            guideView.holes.add(new RectF(left, top, left + target.getWidth(), top + target.getHeight()));
        }
        guideView.invalidate();
        if (!isShowing()) {
            show();
        }
    }

    /**
     * A guide with no targets; a tap goes to the listener.
     */
    public void showGuide(OnGuideClickListener listener) {
        clickListener = listener;
        if (!isShowing()) {
            show();
        }
    }

    public void dismissGuide() {
        dismiss();
    }

    /**
     * Dims everything but the holes.
     */
    private static class GuideView extends FrameLayout {

        final List<RectF> holes = new ArrayList<>();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        GuideView(Context context) {
            super(context);
            setWillNotDraw(false);
            paint.setColor(0xB3000000);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            for (RectF hole : holes) {
                path.addRect(hole, Path.Direction.CW);
            }
            canvas.drawPath(path, paint);
        }
    }
}
