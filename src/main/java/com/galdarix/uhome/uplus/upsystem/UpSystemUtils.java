/*
 * Static helpers that read screen geometry from an Activity or Context and classify it. Pixel
 * sizes come from getRealScreenSize, which reads the full real size of the window manager's
 * default display; when that gives null, they fall back to the resource display metrics. Logical
 * sizes are pixels divided by density. getScreenType chooses a pixel width by orientation,
 * multi-window mode and canRotate, converts it to dp and sorts it into one of five size names.
 * getScreenState puts that name and the orientation code into a JSON object.
 */
package com.galdarix.uhome.uplus.upsystem;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.galdarix.uhome.uplus.upsystem.log.UpSystemLogger;
import com.galdarix.uhome.uplus.upsystem.model.ScreenInfo;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class UpSystemUtils {
    /**
     * Guards init so that UpSystemLogger.initialize runs only on the first call, even when several
     * threads call init at the same moment.
     */
    private static final AtomicBoolean isInit = new AtomicBoolean(false);

    private UpSystemUtils() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    public static void init() {
        // compareAndSet flips false to true atomically, so only one caller ever sees true here.
        if (isInit.compareAndSet(false, true)) {
           UpSystemLogger.initialize();
        }
    }

    /**
     * Returns the full real display width rather than the app window width, so in split-screen it
     * can be larger than the window.
     */
    public static int getScreenWidth(Activity activity) {
        return UpSystemUtils.getRealScreenWidth(activity);
    }

    public static int getScreenHeight(Activity activity) {
        return UpSystemUtils.getRealScreenHeight(activity);
    }

    /**
     * Unlike getScreenWidth, this reads the resource display metrics, so the sizes are the ones
     * those metrics report rather than the real display size.
     */
    public static ScreenInfo getScreenInfo(Context activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return new ScreenInfo(metrics.widthPixels, metrics.heightPixels, metrics.density, metrics.densityDpi);
    }

    /**
     * Orientation is "0" for landscape and "1" otherwise; any exception from either lookup or from
     * put makes the whole method return null, so callers must handle null.
     */
    public static JSONObject getScreenState(Activity activity) {
        try {
            String orientation = getCurrentOrientation(activity);
            String screenType = getScreenType(activity);
            JSONObject result = new JSONObject();
            result.put("orientation", orientation);
            result.put("screen_type", screenType);
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取设备的逻辑密度
     *
     * @param activity activity
     * @return 设备的逻辑密度
     */
    public static float getDensity(Activity activity) {
        // dm is filled from the default display only when the activity has a window manager.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = activity.getWindowManager();
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(dm);
        }

        return dm.density;
    }

    /**
     * 根据当前activity的宽度计算出动态的宽度
     *
     * @param activity 当前activity
     * @return 返回当前逻辑宽度
     */
    public static float getLogicalWidth(Activity activity) {
        int widthPixels = activity.getResources().getDisplayMetrics().widthPixels;
        float density = activity.getResources().getDisplayMetrics().density;
        /*获取原始宽度*/
        int width = getRealScreenWidth(activity);
        boolean isInMultiWindowMode = isInMultiWindowMode(activity);
        Log.e("UpSystem", "分屏模式是否开启: " + isInMultiWindowMode);
        /*如果是分屏，那么widthPixels是最终的宽，否则width是最终的宽*/
        width = isInMultiWindowMode ? widthPixels : width;
        // In split-screen the window's widthPixels is used, otherwise the real display width; for
        // example, a 1080 px real width at density 2.625 gives about 411.4 dp.
        return (float) width / density;
    }

    /**
     * 根据当前activity的高度计算出动态的高度
     *
     * @param activity 当前activity
     * @return 返回当前逻辑高
     */
    public static float getLogicalWHeight(Activity activity) {
        // Uses the real display height even in multi-window mode, and divides by getDensity, which
        // reads the default display rather than the resources.
        int height = getRealScreenHeight(activity);
        return (float) height / getDensity(activity);
    }

    /**
     * 获取当前屏幕方向
     *
     * @param activity activity
     * @return 当前屏幕方向
     */
    public static String getCurrentOrientation(Activity activity) {
        // Any orientation other than landscape, including an undefined one, maps to "1".
        boolean isLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape) {
            return "0";
        } else {
            return "1";
        }
    }

    /**
     * 根据最小宽度dp值 判断当前设备的大小：
     * 0~478                    small
     * 478~716                  normal
     * 716~1072                 medium
     * 1072~1440                large
     * 1440~正无穷               xlarge
     *
     * @param activity activity
     * @return 当前设备的大小
     */
    public static String getScreenType(Activity activity) {
        // deviceType holds a pixel length, not a type code; divided by density, it becomes the dp
        // value that picks the size name.
        int deviceType;
        float density = getDensity(activity);
        int widthPixels = getScreenWidth(activity);
        int heightPixels = getScreenHeight(activity);
        Configuration config = activity.getResources().getConfiguration();
        Log.e("UpSystem", "分屏模式是否开启: " + isInMultiWindowMode(activity));
        // portrait
        int width;
        // Portrait and rotatable landscape choose the same way: the window's widthPixels in
        // split-screen, otherwise the real display width from getScreenWidth.
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            width = activity.getResources().getDisplayMetrics().widthPixels;
            Log.e("UpSystem", "竖屏状态：widthPixels: " + widthPixels + ",width: " + width);
            /*如果是分屏，那么width是最终的宽，否则widthPixels是最终的宽*/
            deviceType = isInMultiWindowMode(activity)
                    ? width : widthPixels;
        } else {
            // landscape
            if (canRotate(config)) {
                width = activity.getResources().getDisplayMetrics().widthPixels;
                Log.e("UpSystem", "横屏状态：widthPixels: " + widthPixels + ",width: " + width);
                /*如果是分屏，那么width是最终的宽，否则widthPixels是最终的宽*/
                deviceType = isInMultiWindowMode(activity)
                        ? width : widthPixels;
            } else {
                /*不能旋转的话，一直返回竖屏的参数*/
                Log.e("UpSystem", "横屏且不能旋转状态：widthPixels: " + widthPixels);
                // For a landscape device that canRotate rejects, the real display height is used
                // in place of the width.
                deviceType = heightPixels;
            }
        }
        // Example: 1600 px at density 2.0 gives 800 dp, which is at least 716 and below 1072, so
        // the result is "medium".
        float minWidthDp = deviceType / density;
        UpSystemLogger.logger().error("getScreenType minWidthDp = {}", minWidthDp);
        Log.e("UpSystem", "getScreenType minWidthDp = " + minWidthDp);
        // Each range includes its lower bound, so exactly 478 dp is "normal" and exactly 1440 dp
        // is "xlarge".
        if (minWidthDp < 478f) {
            return "small";
        } else if (minWidthDp >= 478f && minWidthDp < 716f) {
            return "normal";
        } else if (minWidthDp >= 716f && minWidthDp < 1072f) {
            return "medium";
        } else if (minWidthDp >= 1072f && minWidthDp < 1440f) {
            return "large";
        } else {
            return "xlarge";
        }
    }


    public static boolean isInMultiWindowMode(Activity activity) {
        // Multi-window mode exists only from API level N; on older devices this returns false
        // without calling the Activity method.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode();
    }

    /**
     * 获取高度
     *
     * @param context 上下文对象
     * @return 高度
     */
    public static int getRealScreenHeight(Context context) {
        // When the real size can't be read, the resource metrics height is used instead.
        Point screenSize = getRealScreenSize(context);
        if (screenSize != null) {
            return screenSize.y;
        }
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获取宽度
     *
     * @param context 上下文对象
     * @return 宽度
     */
    public static int getRealScreenWidth(Context context) {
        Point screenSize = getRealScreenSize(context);
        if (screenSize != null) {
            return screenSize.x;
        }
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 判断当前设备是否可以旋转,默认宽度大于等于600dp的可以旋转
     *
     * @param configuration configuration
     * @return 当前设备是否可以旋转
     */
    public static boolean canRotate(Configuration configuration) {
        // In portrait it takes screenWidthDp, otherwise screenHeightDp; the device counts as
        // rotatable when that value is at least 600, so a 411 dp phone gives false.
        int screenWidthDp = (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) ? configuration.screenWidthDp : configuration.screenHeightDp;
        Log.e("UpSystem", "canRotate：screenWidthDp: " + screenWidthDp);
        return screenWidthDp >= 600;
    }

    /**
     * 获取真实屏幕大小（宽度和高度）
     *
     * @param context Context，用于获取窗口管理器
     * @return 屏幕大小（宽度和高度）
     */
    public static Point getRealScreenSize(Context context) {
        if (context == null) {
            return null;
        }
        try {
            WindowManager windowManager = null;
            // An Activity's own window manager is used when available; any other context looks up
            // the WINDOW_SERVICE system service.
            if (context instanceof Activity) {
                windowManager = ((Activity) context).getWindowManager();
            } else {
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            }
            if (windowManager == null) {
                return null;
            }
            Display display = windowManager.getDefaultDisplay();
            if (display == null) {
                return null;
            }
            Point screenSize = new Point();
            // getRealSize includes system decorations such as the navigation bar, so this can be
            // larger than the display metrics.
            display.getRealSize(screenSize);
            return screenSize;
        } catch (Exception e) {
            // Any failure is logged and returned as null, which makes the width and height getters
            // fall back to display metrics.
            UpSystemLogger.logger().error("getRealScreenSize error: " + e.getMessage());
            return null;
        }
    }
}
