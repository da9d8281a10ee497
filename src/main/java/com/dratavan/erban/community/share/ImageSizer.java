package com.dratavan.erban.community.share;

/**
 * The size, in pixels, a dynamic's picture is shown at. Built from the largest width alone it is
 * that width's square.
 */
public class ImageSizer {
    public int width;
    public int height;

    public ImageSizer(int maxWidth) {
        this.width = maxWidth;
        this.height = maxWidth;
    }
}
