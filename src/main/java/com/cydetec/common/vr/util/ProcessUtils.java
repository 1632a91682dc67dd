/*
 * Finds the name of the current process and checks it against fixed suffixes. On SDK 28 and above
 * the name comes from Application.getProcessName. Otherwise it comes from the running-process list
 * matched by pid, with /proc/self/cmdline as the fallback when that list is null.
 */
package com.cydetec.common.vr.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.calroto.vr.R;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * process utils.
 *
 */
public class ProcessUtils {

    /**
     * 获取当前进程名
     */
    public static String getCurrentProcessName(Context context) {
        String processName = null;
        // Android P 直接有api调用
        if (android.os.Build.VERSION.SDK_INT >= 28){
            // 利用反射,如果正常通过getProcessName 方法正常返回,直接返回结果
                try {
                    // The reflective lookup only confirms that getProcessName exists;
                    // NoSuchMethodException moves on to the context-based path. This return needs
                    // no context, so even a null context gets a name here.
                    Method declaredMethod = Application.class.getDeclaredMethod("getProcessName");
                    if (declaredMethod != null){
                        return Application.getProcessName();
                    }
                } catch (NoSuchMethodException e) {
                }
        }
        // 一些老解法
        if (null == context) {
            return null;
        }

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (null == activityManager) {
            return null;
        }

        // A null list sends the lookup to /proc/self/cmdline. A list that has no entry for this
        // pid makes the method return null.
        if (null == activityManager.getRunningAppProcesses()) {
            return readCmdlineProcessName();
        }

        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : runningAppProcessInfoList) {
            if (appProcessInfo.pid == android.os.Process.myPid()) {
                processName = appProcessInfo.processName;
                break;
            }
        }

        return processName;
    }

    /**
     * 判断是否是 :guideroom 或 :p2 进程
     */
    public static boolean isSpecialProcess(Context context) {
        if(null == context){
            return false;
        }

        // True only when the name ends with ":guideroom" or ":p2"; a null or empty name gives
        // false.
        String processName = getCurrentProcessName(context);
        return !TextUtils.isEmpty(processName) && (
                processName.endsWith(":guideroom") ||
                        processName.endsWith(":p2")
        );
    }

    public static boolean isWebViewProcess(Context context){
       String processName = getCurrentProcessName(context);
       // Unlike isSpecialProcess, context is used without a null check, so it must be non-null.
       // The suffix comes from the string resource cl_webview_process.
       String webViewProcess = context.getString(R.string.cl_webview_process);
       return !TextUtils.isEmpty(processName) && processName.endsWith(webViewProcess);
    }

    /**
     * 获取当前进程 pid
     */
    public static int getMyPid() {
        return android.os.Process.myPid();
    }

    public static String readCmdlineProcessName() {
        FileInputStream in = null;

        try {
            in = new FileInputStream("/proc/self/cmdline");
            byte[] buffer = new byte[256];

            int len = 0;
            int b;
            // Copies bytes until the first NUL separator, end of file or 256 bytes, whichever
            // comes first. Only the first cmdline argument, the process name, is kept, and longer
            // names are cut.
            while ((b = in.read()) > 0 && len < buffer.length) {
                buffer[len++] = (byte) b;
            }
            if (len > 0) {
                return new String(buffer, 0, len, "UTF-8"); // Exclude the final NUL
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            // The stream is closed whether reading succeeded or threw. Any error is printed and
            // null is returned.
            closeQuietly(in);
        }

        return null;
    }

    /**
     * 关闭 Closeable 实例
     * @param closeable Closeable 实例
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
