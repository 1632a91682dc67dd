/*
 * Static helpers for the scan feature: decode a content Uri into a Bitmap, forward non-empty event
 * IDs to event tracing, and resolve a drawable id by name.
 */
package com.galdarix.uhome.uplus.upscan.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.galdarix.uhome.upconfig.utils.ResUtil;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.uptrace.UpEventTrace;

import java.io.InputStream;

public class ScanUtil {

    /**
     * 将Uri转换成bitmap
     */
    public static Bitmap uri2Bitmap(Context context, Uri uri) {
        // Stays null if the stream cannot be opened, decoding fails or any exception is logged.
        Bitmap bitmap = null;
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in != null) {
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            }
        } catch (Exception e) {
            Log.logger().error("uri2Bitmap: Exception " + e.getMessage());
        }
        return bitmap;
    }

    public static void upTrace(String eventId) {
        // Null or empty IDs are neither traced nor logged.
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        UpEventTrace.trace(eventId);
        Log.logger().debug("upTrace eventId:" + eventId);
    }

    public static int getScanDrawableId(Context context, String resName, int defId) {
        if (!TextUtils.isEmpty(resName)) {
            int id = ResUtil.getResId(context, resName, ResUtil.ResType.Drawable);
            // A non-positive id from the name lookup keeps the caller's defId, as does an empty
            // resName.
            if (id > 0) {
                defId = id;
            }
        }
        return defId;
    }
}
