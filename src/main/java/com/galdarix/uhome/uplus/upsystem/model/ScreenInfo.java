/*
 * Immutable snapshot of the window size in pixels with its density scale and dpi; toString gives
 * all four values for logs.
 */
package com.galdarix.uhome.uplus.upsystem.model;

/**
 * Size of the app window in pixels, with its density and dpi.
 */
public class ScreenInfo {
    private final int width;
    private final int height;
    /**
     * Pixels per dp, e.g. 2.0 at a densityDpi of 320, since Android's baseline is 160 dpi.
     */
    private final float density;
    private final int densityDpi;

    public ScreenInfo(int width, int height, float density, int densityDpi) {
        this.width = width;
        this.height = height;
        this.density = density;
        this.densityDpi = densityDpi;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getDensity() {
        return density;
    }

    public int getDensityDpi() {
        return densityDpi;
    }

    @Override
    public String toString() {
        return "ScreenInfo{width=" + width + ", height=" + height + ", density=" + density + ", densityDpi=" + densityDpi + '}';
    }
}
