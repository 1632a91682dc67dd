package com.cydetec.common.vr.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Height of the system status bar in pixels, 0 when the system does not tell.
 */
public class StatusBarUtil {

    public static int getStatusBarHeight(Context context) {
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
