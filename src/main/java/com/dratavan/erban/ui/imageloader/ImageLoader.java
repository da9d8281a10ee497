/*
 * Every load here ends in load(with(context), model, view, options): with returns null for a
 * context that ActivityStackUtils rejects, and load then does nothing, so a call after the screen
 * is gone is dropped rather than reaching Glide. The many public names are aliases over a few
 * option sets built by placeholder and avatarOptions: none, a placeholder that is also the error
 * image, centre crop, rounded corners, circle crop, or a centre crop followed by a blur. Models
 * are url strings, drawable resource ids and files, each passed to RequestManager.load.
 */
package com.dratavan.erban.ui.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dratavan.erban.R;
import com.dratavan.erban.utils.BitmapBlurUtil;
import com.dratavan.xchat_android_library.utils.ActivityStackUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.security.MessageDigest;

/**
 * Loads the app's images (network urls, files, resources) into ImageViews through Glide. The
 * screens call the same few loads under several names: a plain image, an avatar (round, with the
 * default head while loading and on failure), a rounded cover, a blurred background.
 */
public class ImageLoader {

    /**
     * Placeholder and error image of the avatar calls that take no placeholder of their own.
     */
    private static final int DEFAULT_AVATAR = R.drawable.default_user_head;
    /**
     * Placeholder and error image of photos and banners.
     */
    private static final int DEFAULT_COVER = R.drawable.default_cover;

    // ------------------------------------------------------------------ plain images

    public static void loadImage(Context context, String url, ImageView imageView) {
        // Empty options: no placeholder, no error image and no crop beyond the view's own scale
        // type.
        load(with(context), url, imageView, new RequestOptions());
    }

    public static void loadImage(Context context, String url, ImageView imageView, int placeholder) {
        // A placeholder of 0 or less gives the same result as the call above.
        load(with(context), url, imageView, placeholder(placeholder));
    }

    public static void loadImage(String url, ImageView imageView) {
        loadImage(imageView.getContext(), url, imageView);
    }

    public static void loadImage(String url, ImageView imageView, int placeholder) {
        loadImage(imageView.getContext(), url, imageView, placeholder);
    }

    /**
     * A drawable resource.
     */
    public static void loadImage(Context context, ImageView imageView, int resId) {
        // The id is boxed to an Integer, which Glide loads as a drawable resource.
        load(with(context), resId, imageView, new RequestOptions());
    }

    /**
     * loadDrawableRes, loadImageRes and displayResource are this resource load under other names.
     */
    public static void loadDrawableRes(Context context, ImageView imageView, int resId) {
        loadImage(context, imageView, resId);
    }

    public static void loadImageRes(Context context, ImageView imageView, int resId) {
        loadImage(context, imageView, resId);
    }

    public static void displayResource(Context context, ImageView imageView, int resId) {
        loadImage(context, imageView, resId);
    }

    /**
     * loadImageUrl and the names down to displayLevelIcon all make the plain url load with no
     * placeholder.
     */
    public static void loadImageUrl(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    public static void loadUrlImage(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    public static void displayImage(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    public static void loadIcon(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    public static void loadGift(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    public static void loadLevelImage(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    public static void displayLevelIcon(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    public static void loadPhoto(Context context, String url, ImageView imageView) {
        // Photos and banners show the default cover while loading and on failure.
        loadImage(context, url, imageView, DEFAULT_COVER);
    }

    public static void loadBanner(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView, DEFAULT_COVER);
    }

    public static void loadBackground(Context context, String url, ImageView imageView) {
        // Cropped to fill the view, with no placeholder.
        load(with(context), url, imageView, new RequestOptions().centerCrop());
    }

    /**
     * option is the placeholder resource, 0 for none.
     */
    public static void loadImageWithOption(Context context, String url, ImageView imageView, int option) {
        // The aliases down to displayWithPlaceholder all take a placeholder that also serves as
        // the error image.
        loadImage(context, url, imageView, option);
    }

    public static void loadImageWithDefault(Context context, String url, ImageView imageView, int defaultRes) {
        loadImage(context, url, imageView, defaultRes);
    }

    public static void displayWithDefault(Context context, String url, ImageView imageView, int defaultRes) {
        loadImage(context, url, imageView, defaultRes);
    }

    public static void displayWithPlaceholder(String url, ImageView imageView, int placeholder) {
        loadImage(imageView.getContext(), url, imageView, placeholder);
    }

    public static void loadCover(String url, ImageView imageView, int placeholder) {
        // centerCrop is added to the placeholder options, so the cover both fills the view and
        // shows the placeholder.
        load(with(imageView.getContext()), url, imageView, placeholder(placeholder).centerCrop());
    }

    public static void loadLocalImage(Context context, File file, ImageView imageView, int placeholder) {
        // A file on the device, with the same placeholder rules as a url.
        load(with(context), file, imageView, placeholder(placeholder));
    }

    // ------------------------------------------------------------------ rounded corners

    /**
     * Cropped to the view and rounded by radius pixels.
     */
    public static void loadRoundImage(Context context, String url, ImageView imageView, int placeholder, int radius) {
        // CenterCrop runs before RoundedCorners, so the corners are cut on the picture already
        // cropped to the view. RoundedCorners takes only a positive radius, so 0 or less becomes
        // 1: radius 0 gives 1-pixel corners, radius 12 gives 12.
        load(with(context), url, imageView, placeholder(placeholder)
                .transforms(new CenterCrop(), new RoundedCorners(Math.max(1, radius))));
    }

    public static void loadRoundedImage(Context context, String url, ImageView imageView, int placeholder, int radius) {
        loadRoundImage(context, url, imageView, placeholder, radius);
    }

    public static void displayRounded(Context context, String url, ImageView imageView, int placeholder, int radius) {
        loadRoundImage(context, url, imageView, placeholder, radius);
    }

    // ------------------------------------------------------------------ avatars

    public static void loadAvatar(String url, ImageView imageView) {
        loadAvatar(imageView.getContext(), url, imageView);
    }

    public static void loadAvatar(Context context, String url, ImageView imageView) {
        loadAvatar(context, url, imageView, false);
    }

    /**
     * isCircle crops the picture round (for a plain ImageView; a CircleImageView is round itself).
     */
    public static void loadAvatar(Context context, String url, ImageView imageView, boolean isCircle) {
        // With isCircle false and a plain ImageView the avatar shows square.
        load(with(context), url, imageView, avatarOptions(DEFAULT_AVATAR, isCircle));
    }

    public static void loadAvatar(Fragment fragment, String url, ImageView imageView, int placeholder) {
        // No load once the fragment's activity is missing or finishing; Glide.with(fragment) ties
        // the request to the fragment's lifecycle.
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            return;
        }
        load(Glide.with(fragment), url, imageView, avatarOptions(placeholder, false));
    }

    public static void loadAvatarImage(Context context, String url, ImageView imageView, boolean isCircle) {
        loadAvatar(context, url, imageView, isCircle);
    }

    public static void loadAvatarWithPlaceholder(String url, ImageView imageView, int placeholder) {
        loadAvatarWithPlaceholder(imageView.getContext(), url, imageView, false, placeholder);
    }

    public static void loadAvatarWithPlaceholder(Context context, String url, ImageView imageView, boolean isCircle,
                                                 int placeholder) {
        // A placeholder of 0 or less loads with no placeholder or error image, unlike loadAvatar,
        // which always uses DEFAULT_AVATAR.
        load(with(context), url, imageView, avatarOptions(placeholder, isCircle));
    }

    public static void loadAvatarWithDefault(String url, ImageView imageView, int defaultRes) {
        loadAvatarWithPlaceholder(url, imageView, defaultRes);
    }

    public static void loadSmallAvatar(Context context, String url, ImageView imageView, int placeholder) {
        loadAvatarWithPlaceholder(context, url, imageView, false, placeholder);
    }

    /**
     * Always cropped round; animate false shows the picture without Glide's fade-in.
     */
    public static void loadCircleAvatar(Context context, String url, ImageView imageView, boolean animate) {
        // circleCrop is forced whatever the view type.
        RequestOptions options = avatarOptions(DEFAULT_AVATAR, true);
        load(with(context), url, imageView, animate ? options : options.dontAnimate());
    }

    /**
     * A round avatar with a ring of borderWidth pixels in borderColor.
     */
    public static void loadAvatarWithBorder(Context context, String url, ImageView imageView, int borderWidth,
                                            int borderColor) {
        // A CircleImageView draws the ring itself, so the picture is loaded uncropped and the view
        // rounds and borders it.
        if (imageView instanceof CircleImageView) {
            CircleImageView circle = (CircleImageView) imageView;
            circle.setBorderWidth(borderWidth);
            circle.setBorderColor(borderColor);
            loadAvatar(context, url, imageView, false);
        } else {
            // A plain view gets the ring drawn round the picture.
            imageView.setPadding(borderWidth, borderWidth, borderWidth, borderWidth);
            // The padding insets the circle-cropped picture by borderWidth, and the filled oval
            // behind it shows in that gap as the ring; padding and background stay on the view
            // after the load.
            imageView.setBackground(ring(borderColor));
            loadAvatar(context, url, imageView, true);
        }
    }

    /**
     * The avatar as a blurred background, cropped to the view.
     */
    public static void loadAvatarBackground(Context context, String url, ImageView imageView) {
        // The blur runs after the crop, on the bitmap sized for the view; the application context
        // is passed so the transformation keeps no activity.
        load(with(context), url, imageView, new RequestOptions()
                .transforms(new CenterCrop(), new BlurTransformation(context.getApplicationContext())));
    }

    // ------------------------------------------------------------------ common parts

    private static RequestOptions placeholder(int resId) {
        RequestOptions options = new RequestOptions();
        // resId 0 or less means none, which is how callers ask for no placeholder.
        return resId > 0 ? options.placeholder(resId).error(resId) : options;
    }

    private static RequestOptions avatarOptions(int placeholder, boolean isCircle) {
        RequestOptions options = placeholder(placeholder);
        // circleCrop is added to the options after the placeholder, so a round avatar keeps its
        // placeholder.
        return isCircle ? options.circleCrop() : options;
    }

    private static GradientDrawable ring(int color) {
        GradientDrawable ring = new GradientDrawable();
        // A filled oval; the picture on top covers all of it except the padded edge.
        ring.setShape(GradientDrawable.OVAL);
        ring.setColor(color);
        return ring;
    }

    /**
     * Glide for the context, or null when it is an activity that is finishing or gone.
     */
    static RequestManager with(Context context) {
        if (!ActivityStackUtils.isValidContext(context)) {
            return null;
        }
        return Glide.with(context);
    }

    static void load(RequestManager manager, Object model, ImageView imageView, RequestOptions options) {
        // A null manager means with rejected the context, and a null view has nothing to load
        // into; either way the call is skipped without error.
        if (manager == null || imageView == null) {
            return;
        }
        // apply merges these options into the request, and into then starts it on the view.
        RequestBuilder<?> request = manager.load(model).apply(options);
        request.into(imageView);
    }

    /**
     * Blurs the picture with BitmapBlurUtil; where RenderScript can't run, it stays sharp.
     */
    private static class BlurTransformation extends BitmapTransformation {

        /**
         * The name of this transformation in Glide's cache keys; changing it stops earlier cached
         * blurs from being reused.
         */
        private static final String ID = "com.dratavan.erban.ui.imageloader.ImageLoader.BlurTransformation";
        /**
         * Blur radius passed to BitmapBlurUtil as it stands.
         */
        private static final int RADIUS = 20;
        private final Context context;

        BlurTransformation(Context context) {
            this.context = context;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // The blur works on a mutable ARGB_8888 copy, so the bitmap Glide passes in is not
            // changed.
            Bitmap bitmap = toTransform.copy(Bitmap.Config.ARGB_8888, true);
            try {
                return BitmapBlurUtil.blur(context, bitmap, RADIUS);
            } catch (RuntimeException e) {
                // On a RuntimeException from the blur, the unblurred copy is returned so the load
                // still shows a picture.
                return bitmap;
            }
        }

        @Override
        public boolean equals(Object o) {
            // All instances are equal, since all blur with the same radius, so Glide may reuse one
            // cached result for any of them.
            return o instanceof BlurTransformation;
        }

        @Override
        public int hashCode() {
            // Matches equals: every instance has the same hash.
            return ID.hashCode();
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // Only the ID goes into the disk cache key, so the radius is not part of it.
            messageDigest.update(ID.getBytes());
        }
    }
}
