// Stand-in for the PictureSelector fork's uplus helpers (not served here): the status bar text colour on old OPPO ColorOS 3 devices.
package com.luck.picture.lib.uplus.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

import java.lang.reflect.Method;

public final class StatusBarUtil {
    /** ColorOS flag for dark status bar text. */
    private static final int SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT = 0x00000010;

    private StatusBarUtil() {
    }

    /**
     * On ColorOS v3 with Android 5.1 or older, sets (dark) or clears the vendor's dark status bar
     * text flag. Other devices are left alone.
     */
    public static void checkOppoColorOs(Activity activity, boolean dark) {
        String rom = systemProperty("ro.build.version.opporom");
        if (rom == null || !rom.toLowerCase().contains("v3.0") || Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            return;
        }
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = dark ? flags | SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT : flags & ~SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT;
        decor.setSystemUiVisibility(flags);
    }

    private static String systemProperty(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
