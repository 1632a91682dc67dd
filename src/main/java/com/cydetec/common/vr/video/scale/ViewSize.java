/*
 * Holds a fixed pixel width and height that are set once in the constructor and read through the
 * two getters.
 */
package com.cydetec.common.vr.video.scale;

/**
 * A width and height in pixels.
 */
public class ViewSize {

    private final int width;
    private final int height;

    public ViewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
