package com.galdarix.uhome.uplus.resource.presentation;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts of the resource screens; a null context or empty text shows nothing.
 */
public final class UpResourceToastMaker {

    private UpResourceToastMaker() {
    }

    public static void showToast(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int msg) {
        if (context == null) {
            return;
        }
        showToast(context, context.getString(msg));
    }
}
