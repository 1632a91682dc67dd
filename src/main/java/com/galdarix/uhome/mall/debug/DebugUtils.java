/*
 * Keeps two separate debug switches. setLogDebug raises or lowers both the app logger and the
 * analytics log level, using the context given at construction. A static config-debug flag, false
 * until set, is shared process-wide and read by the SSL error handler.
 */
package com.galdarix.uhome.mall.debug;

import android.content.Context;

import com.galdarix.uhome.uAnalytics.LogLevel;
import com.galdarix.uhome.uAnalytics.MobEvent;
import com.galdarix.uhome.uplog.UpLoggerInjection;
import com.galdarix.uhome.uplog.core.UpLogLevel;

public class DebugUtils {

    public static final String PREFS_NAME_H5_TEST_MODE_ENABLED = "h5-test-mode-enabled";
    public static final String DEBUG_DEV_MODE_STATE = "debug/dev_mode_state";
    private Context ctx;
    private static boolean isConfigDebug = false;

    public DebugUtils(Context ctx) {
        this.ctx = ctx;
    }

    public void setLogDebug(boolean isDebug) {
        setAppLogDebug(isDebug);
        setAnalyticsLogDebug(isDebug);
    }

    private void setAppLogDebug(boolean isDebug) {
        // DEBUG when enabled, otherwise ERROR; the analytics level below follows the same mapping.
        UpLoggerInjection//
                .provideManager()//
                .setLoggerLevel(isDebug ? UpLogLevel.DEBUG : UpLogLevel.ERROR);
    }

    private void setAnalyticsLogDebug(boolean isDebug) {
        LogLevel level = isDebug ? LogLevel.DEBUG : LogLevel.ERROR;
        MobEvent.setLogLevel(ctx, level);
    }

    public static void setConfigDebug(boolean isDebug) {
        DebugUtils.isConfigDebug = isDebug;
    }

    /**
     * 返回配置的调试状态
     */
    public static boolean isConfigDebug() {
        return isConfigDebug;
    }
}
