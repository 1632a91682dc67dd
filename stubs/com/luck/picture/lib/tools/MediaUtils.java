// Stand-in for the PictureSelector 2.x fork (not served here): reads image and video sizes and the image orientation.
package com.luck.picture.lib.tools;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnCallbackListener;

import java.io.InputStream;

public final class MediaUtils {
    private MediaUtils() {
    }

    /** {width, height}; {0, 0} when it cannot be read. */
    public static int[] getImageSizeForUrl(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    public static int[] getImageSizeForUri(Context context, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return new int[]{0, 0};
        }
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    public static int[] getVideoSizeForUrl(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return videoSize(retriever);
        } catch (Exception e) {
            return new int[]{0, 0};
        } finally {
            release(retriever);
        }
    }

    public static int[] getVideoSizeForUri(Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            return videoSize(retriever);
        } catch (Exception e) {
            return new int[]{0, 0};
        } finally {
            release(retriever);
        }
    }

    private static int[] videoSize(MediaMetadataRetriever retriever) {
        int width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        int height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        return new int[]{width, height};
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception ignored) {
            // nothing to release
        }
    }

    /**
     * Reads the image's EXIF rotation on a background thread into media.orientation (degrees).
     * When changeWH is set and the image is turned by 90 or 270 degrees, width and height are
     * swapped. The listener, if any, gets the degrees on the main thread. Videos are left as they
     * are.
     */
    public static void setOrientationAsynchronous(Context context, LocalMedia media, boolean changeWH, boolean changeVideoWH,
                                                  OnCallbackListener<Integer> listener) {
        // This stub never reads changeVideoWH, and a video returns here with no listener call.
        // PictureSelector takes that flag for videos.
        if (!PictureMimeType.isHasImage(media.getMimeType())) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        new Thread(() -> {
            int degrees = readDegrees(appContext, media.getPath());
            media.setOrientation(degrees);
            if (changeWH && (degrees == 90 || degrees == 270)) {
                int width = media.getWidth();
                media.setWidth(media.getHeight());
                media.setHeight(width);
            }
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(() -> listener.onCall(degrees));
            }
        }, "picture-orientation").start();
    }

    private static int readDegrees(Context context, String path) {
        try {
            ExifInterface exif;
            if (PictureMimeType.isContent(path)) {
                try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(path))) {
                    if (in == null) {
                        return 0;
                    }
                    exif = new ExifInterface(in);
                    return degreesOf(exif);
                }
            }
            exif = new ExifInterface(path);
            return degreesOf(exif);
        } catch (Exception e) {
            return 0;
        }
    }

    private static int degreesOf(ExifInterface exif) {
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }
}
