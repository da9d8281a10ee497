/*
 * Forwards three loads to ImageLoader, so they share its checks for a rejected context and a null
 * view.
 */
package com.dratavan.erban.ui.imageloader;

import android.content.Context;
import android.widget.ImageView;

/**
 * The loads some lists call under this name; they are ImageLoader's.
 */
public class ImageLoadUtils {

    public static void load(ImageView imageView, String url) {
        // Glide is taken from the view's own context.
        ImageLoader.loadImage(imageView.getContext(), url, imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        ImageLoader.loadImage(context, url, imageView);
    }

    public static void loadAvatar(Context context, String url, ImageView imageView, int placeholder) {
        // A placeholder of 0 or less gives no placeholder or error image; the avatar is not
        // cropped round.
        ImageLoader.loadAvatarWithPlaceholder(context, url, imageView, false, placeholder);
    }
}
