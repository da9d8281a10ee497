// Stand-in for SVGAPlayer: a parsed animation, known by its length (frame count at a frame rate).
package com.opensource.svgaplayer;

public class SVGAVideoEntity {

    final int frames;
    final int fps;

    SVGAVideoEntity(int frames, int fps) {
        this.frames = frames;
        this.fps = fps;
    }
}
