package com.luck.picture.lib.uplus.preview;

/**
 * A preview that can hide its bars to show the picture alone.
 */
public interface IFullScreen {

    /**
     * @param isVisible true for full screen (bars hidden), false to show the bars again
     */
    void fullScreen(boolean isVisible);
}
