// Stand-in for the PictureSelector 2.x fork (not served here): MIME type tests and the "file is gone" message.
package com.luck.picture.lib.config;

import android.content.Context;
import android.text.TextUtils;

import com.luck.picture.lib.R;

public final class PictureMimeType {
    private PictureMimeType() {
    }

    public static boolean isHasVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video");
    }

    public static boolean isHasImage(String mimeType) {
        return mimeType != null && mimeType.startsWith("image");
    }

    public static boolean isGif(String mimeType) {
        return mimeType != null && (mimeType.equals("image/gif") || mimeType.equals("image/GIF"));
    }

    public static boolean isContent(String path) {
        return !TextUtils.isEmpty(path) && path.startsWith("content://");
    }

    /**
     * True when both types have the same top-level type, e.g. image/png and image/jpeg.
     */
    public static boolean isMimeTypeSame(String oldMimeType, String newMimeType) {
        if (TextUtils.isEmpty(oldMimeType)) {
            return true;
        }
        return topLevel(oldMimeType).equals(topLevel(newMimeType));
    }

    private static String topLevel(String mimeType) {
        if (mimeType == null) {
            return "";
        }
        int slash = mimeType.indexOf('/');
        return slash < 0 ? mimeType : mimeType.substring(0, slash);
    }

    /**
     * The message shown when a media file no longer exists.
     */
    public static String s(Context context, String mimeType) {
        return context.getString(isHasVideo(mimeType) ? R.string.picture_video_error : R.string.picture_error);
    }
}
