// Stand-in for the uCrop fork bundled with PictureSelector (not served here): builds the crop request and reads its result; extras use this fork's "com.luck.picture.lib" prefix.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.yalantis.ucrop.model.CutInfo;

import java.util.ArrayList;
import java.util.List;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int REQUEST_MULTI_CROP = 609;
    public static final int RESULT_ERROR = 96;

    private static final String EXTRA_PREFIX = "com.luck.picture.lib";
    public static final String EXTRA_INPUT_URI = EXTRA_PREFIX + ".InputUri";
    public static final String EXTRA_OUTPUT_URI = EXTRA_PREFIX + ".OutputUri";
    public static final String EXTRA_OUTPUT_URI_LIST = EXTRA_PREFIX + ".OutputUriList";
    public static final String EXTRA_CUT_INFO_LIST = EXTRA_PREFIX + ".CutInfoList";
    public static final String EXTRA_OUTPUT_DIR = EXTRA_PREFIX + ".OutputDir";
    public static final String EXTRA_ERROR = EXTRA_PREFIX + ".Error";

    private final Intent cropIntent = new Intent();

    private UCrop() {
    }

    /** Crops one image from source into destination. */
    public static UCrop of(Uri source, Uri destination) {
        UCrop crop = new UCrop();
        crop.cropIntent.putExtra(EXTRA_INPUT_URI, source);
        crop.cropIntent.putExtra(EXTRA_OUTPUT_URI, destination);
        return crop;
    }

    /** Crops every image of the list into outputDir; other items pass through uncropped. */
    public static UCrop ofMulti(ArrayList<CutInfo> list, String outputDir) {
        UCrop crop = new UCrop();
        crop.cropIntent.putParcelableArrayListExtra(EXTRA_CUT_INFO_LIST, list);
        crop.cropIntent.putExtra(EXTRA_OUTPUT_DIR, outputDir);
        return crop;
    }

    public void start(Activity activity, int requestCode) {
        cropIntent.setClass(activity, UCropActivity.class);
        activity.startActivityForResult(cropIntent, requestCode);
    }

    /**
     * A null intent gives null here, as do getMultipleOutput and getError; uCrop's own getOutput
     * takes a non-null intent and would throw on null.
     */
    public static Uri getOutput(Intent intent) {
        return intent == null ? null : intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static List<CutInfo> getMultipleOutput(Intent intent) {
        return intent == null ? null : intent.getParcelableArrayListExtra(EXTRA_OUTPUT_URI_LIST);
    }

    public static Throwable getError(Intent intent) {
        return intent == null ? null : (Throwable) intent.getSerializableExtra(EXTRA_ERROR);
    }
}
