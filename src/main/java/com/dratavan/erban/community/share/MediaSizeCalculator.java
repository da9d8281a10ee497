package com.dratavan.erban.community.share;

import com.dratavan.xchat_android_core.community.bean.DynamicMedia;

/**
 * Sizes a dynamic's single picture: it keeps its own aspect ratio inside a square of maxWidth, its
 * long side taking the whole maxWidth, and its short side no less than a third of maxWidth (the
 * cell crops a longer picture). A picture of unknown size gets the whole square.
 */
public class MediaSizeCalculator {

    private MediaSizeCalculator() {
    }

    public static ImageSizer calculate(DynamicMedia media, int maxWidth) {
        int mediaWidth = media != null ? media.getWidth() : 0;
        int mediaHeight = media != null ? media.getHeight() : 0;
        if (mediaWidth <= 0 || mediaHeight <= 0) {
            return new ImageSizer(maxWidth);
        }
        ImageSizer sizer = new ImageSizer(maxWidth);
        int minSide = maxWidth / 3;
        if (mediaWidth >= mediaHeight) {
            // E.g. 1200x800 at maxWidth 734 gives 734x489.
            int height = (int) ((long) maxWidth * mediaHeight / mediaWidth);
            sizer.height = Math.max(height, minSide);
        } else {
            // E.g. 800x1200 at maxWidth 734 gives 489x734.
            int width = (int) ((long) maxWidth * mediaWidth / mediaHeight);
            sizer.width = Math.max(width, minSide);
        }
        return sizer;
    }

    /**
     * The same as calculate.
     */
    public static ImageSizer calculateSize(DynamicMedia media, int maxWidth) {
        return calculate(media, maxWidth);
    }
}
