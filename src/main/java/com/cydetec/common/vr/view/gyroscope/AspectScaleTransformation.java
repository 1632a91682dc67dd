/*
 * A Glide bitmap transformation that scales an image, keeping its aspect ratio, to a size somewhat
 * larger than the given bounds, and keys Glide's disk cache by the caller's cacheKey.
 */
package com.cydetec.common.vr.view.gyroscope;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class AspectScaleTransformation extends BitmapTransformation {
    private int maxWidth;
    private int maxHeight;
    private String cacheKey;
    private double width;
    private double height;

    public AspectScaleTransformation(int maxWidth, int maxHeight, String cacheKey) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.cacheKey = cacheKey;
    }
    /**
     * Glide's requested outWidth and outHeight are ignored. Example: maxWidth 1080, maxHeight 720
     * and a 2000x1000 source give ratio 2, width 1080 + (720/8)*2 = 1260 and height 630.
     */
    @Override protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // A zero-sized source is returned unchanged, which also keeps the ratio from dividing by
        // zero.
        if (toTransform.getWidth() == 0 || toTransform.getHeight() == 0) return toTransform;
        width = toTransform.getWidth();
        height = toTransform.getHeight();
        double ratio = width / height;
        if (maxHeight <= maxWidth) {
            width = maxWidth + (maxHeight / 8) * 2;
            height = width / ratio;
        } else {
            height = maxHeight + (maxWidth / 8) * 2;
            width = height * ratio;
        }
        return Bitmap.createScaledBitmap(toTransform, (int) width, (int) height, false);
    }
    @Override public void updateDiskCacheKey(MessageDigest messageDigest) {
        try {
            messageDigest.update(cacheKey.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
