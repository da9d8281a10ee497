// Stand-in for TakePhoto: how far a picture is shrunk before it is handed back.
package com.jph.takephoto.compress;

public class CompressConfig {

    /** Longest side of the shrunk picture, in pixels. */
    final int maxPixel;
    /** Largest size of the shrunk file, in bytes (the quality is lowered step by step to reach it). */
    final int maxSize;

    private CompressConfig(int maxPixel, int maxSize) {
        this.maxPixel = maxPixel;
        this.maxSize = maxSize;
    }

    public static class Builder {

        private int maxPixel = 1200;
        private int maxSize = 100 * 1024;

        public CompressConfig create() {
            return new CompressConfig(maxPixel, maxSize);
        }
    }
}
