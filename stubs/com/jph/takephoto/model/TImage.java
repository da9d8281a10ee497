// Stand-in for TakePhoto: a picture that was taken or chosen, by the path of its (shrunk) file.
package com.jph.takephoto.model;

public class TImage {

    private final String compressPath;

    public TImage(String compressPath) {
        this.compressPath = compressPath;
    }

    /** Path of the file to use: the shrunk copy, or the picture itself when shrinking was off. */
    public String getCompressPath() {
        return compressPath;
    }
}
