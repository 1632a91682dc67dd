// Stand-in for the PictureSelector 2.x fork (not served here): short toasts.
package com.luck.picture.lib.tools;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public final class ToastUtils {
    private ToastUtils() {
    }

    public static void s(Context context, String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
