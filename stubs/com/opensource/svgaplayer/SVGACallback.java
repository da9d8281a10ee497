// Stand-in for SVGAPlayer: what an SVGAImageView tells about its playback.
package com.opensource.svgaplayer;

public interface SVGACallback {

    /** Playback ran through all its loops and stopped. */
    void a();

    /** One loop ended and the next one starts. */
    void b();

    /** A new frame is shown; percentage is the share of the loop played so far (0..1]. */
    void onStep(int frame, double percentage);
}
