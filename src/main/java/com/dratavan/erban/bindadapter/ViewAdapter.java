package com.dratavan.erban.bindadapter;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import com.dratavan.erban.ui.imageloader.ImageLoader;

/**
 * Binding adapters of the layouts: images from URLs, visibility, rounded backgrounds and the
 * selected state.
 */
public class ViewAdapter {
    /** Corner radius of setRoundUrl's images, in dp. */
    private static final int ROUND_RADIUS_DP = 8;

    /** Loads the picture at url into the view. */
    public static void setNomalUrl(ImageView imageView, String url) {
        ImageLoader.loadImage(imageView.getContext(), url, imageView);
    }

    /** Loads the avatar at url, with the default head while it loads or when it fails. */
    public static void setAvatarUrl(ImageView imageView, String url) {
        ImageLoader.loadAvatar(imageView.getContext(), url, imageView);
    }

    /** Shows the view when visible is true, else takes it out of the layout (GONE). */
    public static void setAvatarUrl(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Loads the picture at url with rounded corners. */
    public static void setRoundUrl(ImageView imageView, String url) {
        ImageLoader.loadRoundImage(imageView.getContext(), url, imageView, 0, dpToPx(imageView, ROUND_RADIUS_DP));
    }

    /**
     * Gives the view a background of the colour with corners of radiusDp and, when strokeWidthDp
     * is above 0, an outline of that width in strokeColor.
     */
    public static void setViewBackground(View view, int color, int radiusDp, float strokeWidthDp, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dpToPx(view, radiusDp));
        if (strokeWidthDp > 0) {
            drawable.setStroke(dpToPx(view, strokeWidthDp), strokeColor);
        }
        view.setBackground(drawable);
    }

    public static void setViewSelected(View view, boolean selected) {
        view.setSelected(selected);
    }

    private static int dpToPx(View view, float dp) {
        return Math.round(dp * view.getResources().getDisplayMetrics().density);
    }
}
