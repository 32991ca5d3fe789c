package com.renbefen.mf.text;

/**
 * Width and height of a laid out text, in pixels.
 */
public class MFSize {

    public final int width;
    public final int height;

    public MFSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
