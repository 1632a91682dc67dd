/*
 * Answers screen questions: navigation bar presence and height, display and real heights,
 * long-screen and portrait checks, and a height raised by a ScreenSizeHelper mode. Real sizes and
 * the long-screen answer are kept in static volatile fields after the first lookup. Later calls
 * therefore skip the WindowManager query and never see a changed display.
 */
package com.cydetec.common.vr.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

public class ScreenUtil {
    private static final int INDEX_PORTRAIT = 0;
    private static final int INDEX_LANDSCAPE = 1;
    /**
     * Slot 0 holds the portrait real size and slot 1 the size for any other orientation.
     */
    private static volatile Point[] realSizeCache = new Point[2];
    private static volatile boolean isLongScreenResult;
    private static volatile boolean hasCheckedLongScreen;

    /**
     * 没有实体菜单键且没有返回键时认为有虚拟导航栏
     */
    public static boolean hasNavigationBar(Context ctx) {
        ViewConfiguration viewConfiguration = ViewConfiguration.get(ctx);
        boolean hasSoftwareKeys = !viewConfiguration.hasPermanentMenuKey();
        boolean backKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        // The non-short-circuit & evaluates both checks; a device that reports a hardware back key
        // counts as having no navigation bar, whatever its menu key.
        return hasSoftwareKeys & !backKey;
    }

    public static int getNavigationBarHeight(Context ctx) {
        int height = 0;
        if (hasNavigationBar(ctx)) {
            Resources resources = ctx.getResources();
            //获取NavigationBar的高度
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                height = resources.getDimensionPixelSize(resourceId);
            }
        }
        return height;
    }

    public static int getScreenHeight(Context paramContext) {
        if (paramContext == null) {
            return 0;
        }
        return paramContext.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getRealScreenHeight(Context context) {
        // Below API 17 getRealSize is not available, so the display-metrics height, which may
        // leave out system bars, is returned instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return getScreenHeight(context);
        }

        int orientation;
        if (context != null) {
            orientation = context.getResources().getConfiguration().orientation;
        } else {
            return getScreenHeight(context);
        }

        // ORIENTATION_LANDSCAPE and ORIENTATION_UNDEFINED both map to the landscape slot.
        final int index = orientation == Configuration.ORIENTATION_PORTRAIT ? INDEX_PORTRAIT : INDEX_LANDSCAPE;

        if (realSizeCache[index] == null) {

            WindowManager windowManager;
            if (context != null) {
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            } else {
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            }
            if (windowManager == null) {
                return getScreenHeight(context);
            }
            Display dp = windowManager.getDefaultDisplay();
            Point point = new Point();
            dp.getRealSize(point);
            // The point is cached per orientation, so a rotation fills the other slot once and
            // later calls return the stored y.
            realSizeCache[index] = point;
        }

        return realSizeCache[index].y;
    }

    public static int getScreenWidth(Context paramContext) {
        if (paramContext == null) {
            return 0;
        }
        return paramContext.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 判断是否是长屏机
     *
     * @return
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isLongScreen(Context mainActivity) {
        // The first call decides for the whole process: the flag is set before the checks, so the
        // false returned below API 21 or without a WindowManager is also kept.
        if (hasCheckedLongScreen) return isLongScreenResult;
        hasCheckedLongScreen = true;
        isLongScreenResult = false;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        WindowManager wm = (WindowManager) mainActivity.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) return false;
        Display dp = wm.getDefaultDisplay();
        Point point = new Point();
        dp.getRealSize(point);

        int widthPixels = point.x;
        int heightPixels = point.y;
        float rate = 1.97f;
        // Comparing the long side to the short side makes the test independent of orientation:
        // 1080x2340 gives 2.17, at least 1.97, so true, while 1080x1920 gives 1.78, so false.
        float width = widthPixels < heightPixels ? widthPixels : heightPixels;
        float height = widthPixels < heightPixels ? heightPixels : widthPixels;
        if (height / width >= rate) {
            isLongScreenResult = true;
        }
        return isLongScreenResult;
    }

    public static boolean isPortrait(Context context) {
        if (context == null) {
            return true;
        }
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        // A square display counts as landscape, and a null context is treated as portrait.
        return dm.widthPixels < dm.heightPixels;
    }

    public static int addSystemBarHeight(Context context, int nativeHeight) {
        try {
            int addedHeight;
            // Modes 1 to 4 add the matching ScreenSizeHelper height, any other mode adds 0, and an
            // exception anywhere returns nativeHeight unchanged.
            switch (ScreenSizeHelper.getAdjustMode()) {
                case 1:
                    addedHeight = ScreenSizeHelper.getModeOneHeight();
                    break;
                case 2:
                    addedHeight = ScreenSizeHelper.getModeTwoHeight(context);
                    break;
                case 3:
                    addedHeight = ScreenSizeHelper.getModeThreeHeight(context);
                    break;
                case 4:
                    addedHeight = ScreenSizeHelper.getModeFourHeight(context);
                    break;
                default:
                    addedHeight = 0;
                    break;
            }
            nativeHeight = nativeHeight + addedHeight;
        } catch (Exception e) {
        }
        return nativeHeight;
    }

}
