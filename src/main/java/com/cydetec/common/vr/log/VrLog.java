/*
 * Each log call goes ahead only when VrManager.isCrossProcess() is true or logging is forced, and
 * its text is handed to VrLogger only when file logging is on. VrLogger then writes it on its own
 * thread. The process label is worked out once and kept in a static field. logError adds the
 * throwable's trace as a second line. None of the three log methods writes anything while file
 * logging is off.
 */
package com.cydetec.common.vr.log;

import android.text.TextUtils;

import com.cydetec.common.vr.bridge.VrManager;
import com.cydetec.common.vr.util.ProcessUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.util.Formatter;

public class VrLog {
    private static final String TAG = "b";
    // 跨进程的日志打印，进程不一样需要置不同的tag
    private static String processName = "";
    private static boolean forceLog = false;
    private static boolean fileLogEnabled = false;

    public static void setForceLog(boolean forceLog) {
        VrLog.forceLog = forceLog;
    }

    public static void setFileLogEnabled(boolean fileLogEnabled) {
        VrLog.fileLogEnabled = fileLogEnabled;
    }

    /**
     * The label is built once. A process name with exactly one colon, such as "app:vr", splits
     * into two parts and gives "b(:vr)". A name with no colon, or an empty name, gives "b". The
     * cached value is then never empty, so the lookup is not repeated.
     */
    private static String getProcessName() {
        if (TextUtils.isEmpty(processName)) {
            String currentProcessName = ProcessUtils.getCurrentProcessName(VrManager.getAppContext());
            if (!TextUtils.isEmpty(currentProcessName)) {
                String[] split = currentProcessName.split(":");
                if (split != null && split.length == 2) {
                    processName = TAG + "(:" + split[1] + ")";
                } else {
                    processName = TAG;
                }
            } else {
                processName = TAG;
            }
        }
        return processName;
    }

    public static void logInfo(String s) {
        if (!VrManager.isCrossProcess() && !VrLog.forceLog) {
            return;
        }
        getProcessName();
        if (fileLogEnabled) {
            // The text is passed as the argument to "%s", so percent signs in it are written as
            // they are rather than read as format codes.
            VrLogger.log("%s", s);
        }
    }

    public static void logFormat(String format, Object... obj) {
        if (!VrManager.isCrossProcess() && !VrLog.forceLog) {
            return;
        }
        getProcessName();
        new Formatter().format(format, obj).toString();
        if (fileLogEnabled) {
            VrLogger.log(format, obj);
        }
    }

    public static void logError(Throwable e, String format, Object... obj) {
        if (!VrManager.isCrossProcess() && !VrLog.forceLog) {
            return;
        }
        String stackTraceString;
        stackTraceString = getStackTraceString(e);
        getProcessName();
        new Formatter().format(format, obj).toString();
        if (fileLogEnabled) {
            VrLogger.log(format, obj);
            VrLogger.log("%s", stackTraceString);
        }
    }

    /**
     * Handy function to get a loggable stack trace from a Throwable
     *
     * @param tr An exception to log
     */
    private static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }
        Throwable t = tr;
        // If any throwable in the cause chain is an UnknownHostException, only that one's class
        // name and message are returned, not a trace. Otherwise the full trace of the outer
        // throwable, causes included, is printed into a string.
        while (t != null) {
            if (t instanceof UnknownHostException) {
                return t.getClass().getName() + ": " + t.getMessage();
            }
            t = t.getCause();
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * cache 模块
     */
    public static final String MODULE_CACHE = "vr_cache";
    public static final String MODULE_DIG = "vr_dig";
    /**
     * rtc模块
     */
    public static final String MODULE_RTC = "vr_rtc";
    /**
     * error
     */
    public static final String MODULE_ERROR = "vr_error";

    public static final Object MODULE_VIDEO_CACHE = "vr_video_cache";
}
