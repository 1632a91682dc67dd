package com.cydetec.common.vr.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the system picker for an image; VrView takes the answer in onActivityResult under
 * REQUEST_CODE.
 */
public class ImageChooserUtil {

    public static final int REQUEST_CODE = 18110;

    public static void openImageChooser(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_CODE);
    }
}
