// Stand-in for TakePhoto: the outcome of taking or choosing a picture.
package com.jph.takephoto.model;

public class TResult {

    private final TImage image;

    public TResult(TImage image) {
        this.image = image;
    }

    /** The picture, or null when none was got. */
    public TImage getImage() {
        return image;
    }
}
