/*
 * Answers two device-shape questions without keeping any state: whether the vendor feature-config
 * service reports the fold hardware feature, and whether the activity's display is wide enough to
 * count as a large screen. Both methods fall back to false on failure.
 */
package com.galdarix.uhome.uplus.plugin.upsystemplugin;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.Display;

import java.lang.reflect.Method;

public class CheckFoldUtils {

    public static boolean isOPPOFold() {
        boolean isFold = false;
        try {
            // Each reflective step throws if the class or method is absent, and any exception
            // lands in the catch and yields false.
            Class<?> featureCls = Class.forName("com.oplus.content.OplusFeatureConfigManager");
            Method mInstanceMethod = featureCls.getMethod("getInstance");
            Object invoke = mInstanceMethod.invoke(null);
            Method mCheckMethod = featureCls.getDeclaredMethod("hasFeature", String.class);
            Object result = mCheckMethod.invoke(invoke, "oplus.hardware.type.fold");
            // A null or non-Boolean result also counts as not foldable.
            if (result instanceof Boolean) {
                isFold = (boolean) result;
            } else {
                isFold = false;
            }
        } catch (Exception e) {
            isFold = false;
            e.printStackTrace();
        }
        return isFold;
    }


    public static boolean isLargeScreen(Activity activity) {
        if (activity == null) {
            return false;
        }
        boolean isLargeScreen = false;
        Display display = activity.getWindowManager().getDefaultDisplay();
        // Display modes need API 23, so older devices always report false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int height = display.getMode().getPhysicalHeight();
            int width = display.getMode().getPhysicalWidth();
            float densityDpi = activity.getResources().getConfiguration().densityDpi;
            Log.e("========", "height:  " + height + "  width:  " + width + "  densityDpi:  " + densityDpi);
            // Converts the shorter physical side from pixels to dp (pixels / dpi * 160). For
            // example, 1080 px at 440 dpi gives 392 dp, which is not large, while 1600 px at 320
            // dpi gives 800 dp, which is large.
            int screenWidth = (int) (Math.min(height, width) / densityDpi * 160);
            if (screenWidth >= 600) {
                isLargeScreen = true;
            } else {
                isLargeScreen = false;
            }
        } else {
            isLargeScreen = false;
        }
        return isLargeScreen;
    }
}
