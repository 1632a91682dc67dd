package com.cydetec.common.vr.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * How much height the system bars take, by adjust mode: 1 the status bar, 2 the navigation bar,
 * 3 both, 4 whatever the real screen has beyond the app's visible height (the default).
 */
public class ScreenSizeHelper {

    private static final int ADJUST_MODE = 4;

    public static int getAdjustMode() {
        return ADJUST_MODE;
    }

    public static int getModeOneHeight() {
        return StatusBarUtil.getStatusBarHeight(null);
    }

    public static int getModeTwoHeight(Context context) {
        return ScreenUtil.getNavigationBarHeight(context);
    }

    public static int getModeThreeHeight(Context context) {
        return getModeOneHeight() + getModeTwoHeight(context);
    }

    public static int getModeFourHeight(Context context) {
        return Math.max(0, ScreenUtil.getRealScreenHeight(context) - ScreenUtil.getScreenHeight(context));
    }
}
