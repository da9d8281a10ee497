package com.dratavan.erban.ui.imageloader;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dratavan.erban.R;

/**
 * Loads avatars and the community's pictures by the view alone (Glide for the view's context),
 * and makes the size-limited urls of network pictures: the image server scales a picture to the
 * width (or the square) named in the url's "imageView2" query, so a list needn't fetch originals.
 */
public class AvatarLoader {

    /**
     * Sets Glide up with the application at start, before the first picture is asked for.
     */
    public static void init(Context context) {
        Glide.get(context.getApplicationContext());
    }

    public static void loadAvatar(ImageView imageView, String url) {
        loadAvatar(imageView, url, false);
    }

    /**
     * isCircle crops the picture round (for a plain ImageView; a CircleImageView is round itself).
     */
    public static void loadAvatar(ImageView imageView, String url, boolean isCircle) {
        ImageLoader.loadAvatar(imageView.getContext(), url, imageView, isCircle);
    }

    public static void loadImage(ImageView imageView, String url) {
        ImageLoader.load(ImageLoader.with(imageView.getContext()), url, imageView,
                new RequestOptions().placeholder(R.drawable.default_cover).error(R.drawable.default_cover));
    }

    public static void loadIcon(ImageView imageView, String url) {
        ImageLoader.loadImage(imageView.getContext(), url, imageView);
    }

    /**
     * The picture at most size pixels wide, cropped to the view.
     */
    public static void loadResizedImage(ImageView imageView, String url, int size) {
        ImageLoader.load(ImageLoader.with(imageView.getContext()), resizeUrl(url, size), imageView,
                new RequestOptions().centerCrop().placeholder(R.drawable.default_cover).error(R.drawable.default_cover));
    }

    /**
     * The url of a network picture scaled down to width pixels; local paths, urls that already
     * carry a query and widths of 0 or less stay as they are.
     */
    public static String resizeUrl(String url, int width) {
        if (!isResizable(url) || width <= 0) {
            return url;
        }
        return url + "?imageView2/2/w/" + width;
    }

    /**
     * original keeps the url as it is; else as resizeUrl.
     */
    public static String getResizedUrl(String url, boolean original, int width) {
        return original ? url : resizeUrl(url, width);
    }

    /**
     * The url of a network picture cropped to a size x size square.
     */
    public static String getSizedImageUrl(String url, int size) {
        if (!isResizable(url) || size <= 0) {
            return url;
        }
        return url + "?imageView2/1/w/" + size + "/h/" + size;
    }

    private static boolean isResizable(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://")) && !url.contains("?");
    }
}
