/*
 * Static helpers that act on the page's Activity; most of them return quietly when it is null.
 * runWithStoragePermission takes one of three paths. On Android Q and later, or with the write
 * permission already held, it saves at once on the calling thread. Otherwise it requests the
 * permission on the UI thread and saves on a new thread once the permission is granted.
 * saveToAlbum decodes the base64 with BitmapUtil, inserts a MediaStore image row and writes a PNG
 * into it. The thread the callback runs on therefore depends on the path taken.
 */
package com.cydetec.common.vr.util;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.OutputStream;
import java.util.List;

/**
 * Things the page asks of its activity: screen on, orientation, clipboard, closing, saving an
 * image to the album, toasts.
 */
public class ActivityUtil {

    public interface SaveCallback {
        void onResult(boolean success);
    }

    public static void setKeepScreenOn(boolean keepOn, Activity activity) {
        if (activity == null) {
            return;
        }
        if (keepOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * "portrait", "landscape" or "auto" (follow the sensor); anything else leaves the choice to
     * the system.
     */
    public static void setOrientationByName(String name, Activity activity) {
        if (activity == null) {
            return;
        }
        // Starts as UNSPECIFIED, so a null or unknown name returns the orientation to the system;
        // "Landscape" still matches because the comparison ignores case.
        int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        if ("portrait".equalsIgnoreCase(name)) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if ("landscape".equalsIgnoreCase(name)) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if ("auto".equalsIgnoreCase(name)) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        }
        activity.setRequestedOrientation(orientation);
    }

    public static void copyToClipboard(Activity activity, String text) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    public static void finishActivity(Activity activity) {
        // The isFinishing check keeps a second close request from calling finish() again.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public static void showToast(String text, Activity activity) {
        if (activity != null) {
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Saves a base64 image to the picture album, asking for the storage permission first where the
     * system needs it. The callback tells whether the image was stored.
     */
    public static void runWithStoragePermission(final String base64, final Activity activity, final SaveCallback callback) {
        // callback must be non-null on every path; with no activity the save is reported as failed
        // at once.
        if (activity == null) {
            callback.onResult(false);
            return;
        }
        // From Android Q, adding an image through MediaStore needs no storage permission, so this
        // path saves directly on the calling thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || PermissionUtil.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            callback.onResult(saveToAlbum(activity, base64));
            return;
        }
        // The permission request is started on the UI thread because it goes through the activity.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PermissionUtil.with(activity)
                        .setPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .setCallback(new PermissionUtil.PermissionCallback() {
                            @Override
                            public void onPermissionResult(List<String> granted, List<String> denied) {
                                // Any denied permission fails the save; the granted list is not
                                // consulted.
                                if (denied != null && !denied.isEmpty()) {
                                    callback.onResult(false);
                                    return;
                                }
                                // Decoding and writing the image run on a new thread, off the UI
                                // thread where the request was started.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        callback.onResult(saveToAlbum(activity, base64));
                                    }
                                }.start();
                            }
                        }).request();
            }
        });
    }

    private static boolean saveToAlbum(Context context, String base64) {
        // Null for empty or undecodable text, so nothing is inserted into MediaStore.
        Bitmap bitmap = BitmapUtil.decodeBase64(base64);
        if (bitmap == null) {
            return false;
        }
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        // Milliseconds since the epoch give each file a different name unless two saves land in
        // the same millisecond.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "vr_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // RELATIVE_PATH exists only from Android Q, so on older versions the row is inserted
        // without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        // The row is created first and filled below; a null uri means the provider did not create
        // it.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            // PNG is lossless, so the quality value 100 has no effect; a null stream counts as a
            // failed save.
            return out != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            // On an exception the partly written row is deleted, so no broken entry is left in the
            // album.
            resolver.delete(uri, null, null);
            return false;
        }
    }
}
