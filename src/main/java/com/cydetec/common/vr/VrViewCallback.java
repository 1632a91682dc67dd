package com.cydetec.common.vr;

import android.net.Uri;

/**
 * Set on a VrView by the screen that shows it (the page fragment or the small window) to hear
 * about the page and to take the JS routes it handles itself.
 */
public interface VrViewCallback {

    /**
     * A pending "/changeWebWindowState" action URL, handed over when the callback is attached.
     */
    void setText(String text);

    /**
     * Page load progress, 0 to 100.
     */
    void setProgress(int progress);

    /**
     * A page finished loading; success is false when it never started (a load error).
     */
    void setTextWithFlag(String text, boolean success);

    /**
     * A page started loading.
     */
    void showToast(String text);

    /**
     * A video entered (true) or left (false) full screen.
     */
    void setVisible(boolean isVisible);

    /**
     * Offers a JS action; returns true when it was handled here and must not go further.
     */
    boolean saveImage(Uri uri, String callbackName);
}
