/*
 * Reads memory figures for the current app process and for the whole device through
 * ActivityManager and Debug. Process stats arrive in kilobytes and are converted to megabytes.
 * Device figures come from ActivityManager.MemoryInfo and are returned as bytes, raw text,
 * formatted text or gigabytes. The two no-argument methods choose a context themselves: VrSdk's
 * app context once VrSdk reports it is initialized, and VrManager's otherwise. Most failures are
 * swallowed, so callers get null, 0, -1 or an empty string instead of an exception.
 */
package com.cydetec.common.vr.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.text.format.Formatter;

import com.cydetec.common.vr.bridge.VrManager;
import com.cydetec.common.vr.bridge.VrSdk;

import java.util.HashMap;
import java.util.Map;

public class MemoryUtils {

    /**
     * Turns a stat string into an int. Null or blank text gives defaultValue, and an integer
     * string parses directly. A decimal string falls through to the Double attempt and is
     * truncated, so "12.7" yields 12. Anything else also gives defaultValue.
     */
    private static final int parseIntSafely(Object content, int defaultValue) {
        try {
            if (null == content || "".equals(content.toString().trim())) {
                return defaultValue;
            }
            return Integer.valueOf(content.toString());
        } catch (Exception e) {
        }

        try {
            return Integer.valueOf(String.valueOf(content));
        } catch (Exception e) {
        }

        try {
            return Double.valueOf(content.toString()).intValue();
        } catch (Exception e) {
        }

        return defaultValue;
    }


    /**
     * Returns megabyte figures keyed total, java, native, graphics, stack, code and other. The
     * result is null when the platform returns no info or any step throws.
     */
    public static Map<String, Double> getProcessMemoryStats(Context context) {
        Map<String, Double> memStat = null;
        try{
            ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            int pid = android.os.Process.myPid();     // the PID you want to get stats for

            Debug.MemoryInfo memInfo[] = activityManager.getProcessMemoryInfo(new int[]{pid});
            if (memInfo.length > 0) {

                // getMemoryStat reports these summary values as kilobyte strings, and a missing
                // value parses to 0 through parseIntSafely.
                String javaHeap = memInfo[0].getMemoryStat("summary.java-heap");
                String nativeHeap = memInfo[0].getMemoryStat("summary.native-heap");
                String gm = memInfo[0].getMemoryStat("summary.graphics");
                String stack = memInfo[0].getMemoryStat("summary.stack");
                String code = memInfo[0].getMemoryStat("summary.code");
                String otherPrivate = memInfo[0].getMemoryStat("summary.system");

                // Dividing by 1024.0 turns kilobytes into megabytes in floating point, so "20480"
                // becomes 20.0 and "1536" becomes 1.5.
                Double javaHeapMB = parseIntSafely(javaHeap, 0) / 1024.0;
                Double nativeHeapMB = parseIntSafely(nativeHeap, 0) / 1024.0;
                Double gmMB = parseIntSafely(gm, 0) / 1024.0;
                Double stackMB = parseIntSafely(stack, 0) / 1024.0;
                Double codeMB = parseIntSafely(code, 0) / 1024.0;
                Double otherMB = parseIntSafely(otherPrivate, 0) / 1024.0;
                // total is only the sum of the six parts read above; no separate total stat is
                // queried.
                Double totalMB = javaHeapMB + nativeHeapMB + gmMB + stackMB + codeMB + otherMB;

                memStat = new HashMap<>();
                memStat.put("total", totalMB);
                memStat.put("java", javaHeapMB);
                memStat.put("native", nativeHeapMB);
                memStat.put("graphics", gmMB);
                memStat.put("stack", stackMB);
                memStat.put("code", codeMB);
                memStat.put("other", otherMB);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return memStat;
    }

    /**
     * Returns the device's available memory as a human-readable size string from
     * Formatter.formatFileSize, or an empty string for a null context.
     */
    public static String getAvailMemoryText(Context context) {
        if (context == null) {
            return "";
        }
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return Formatter.formatFileSize(context, mi.availMem);
    }

    public static long getAvailMemory(Context context) {
        if (context == null) {
            return 0;
        }
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    /**
     * Returns total device memory in bytes as plain decimal text with no unit formatting, or an
     * empty string for a null context.
     */
    public static String getTotalMemoryText(Context context) {
        if (context == null) {
            return "";
        }
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.totalMem + "";
    }

    /**
     * Converts total device memory from bytes to gigabytes, so 6442450944 bytes gives 6.0. A null
     * context gives -1, and a value of 1024 or less is returned unconverted.
     */
    public static float getTotalMemoryGb(Context context) {
        float totalMem = -1;
        if (context == null) {
            return totalMem;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        long totalRam = mi.totalMem;
        totalMem = totalRam;
        if (totalRam > 1024) {
            totalMem = totalRam / 1024.0f / 1024.0f / 1024.0f;
        }
        return totalMem;
    }

    /**
     * 28 及以下使用 getProcessMemoryInfo，更高版本使用 Debug.getMemoryInfo(new Debug.MemoryInfo())
     */
    public static Debug.MemoryInfo getProcessMemoryInfo2(Context context) {
        // Any exception yields null. On the ActivityManager path, a null or empty result array
        // also leaves null.
        Debug.MemoryInfo memoryInfo = null;
        try {
            if (Build.VERSION.SDK_INT > 28) {
                memoryInfo = new Debug.MemoryInfo();
                Debug.getMemoryInfo(memoryInfo);
            } else {
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);//获取系统的activity服务对象
                int[] pid = new int[]{android.os.Process.myPid()};//获得当前进程的id集合
                Debug.MemoryInfo[] processMemoryInfo = activityManager.getProcessMemoryInfo(pid);//获取所有进行的内存信息
                if (processMemoryInfo != null && processMemoryInfo.length > 0)
                    memoryInfo = processMemoryInfo[0];
            }
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }

        return memoryInfo;
    }

    /**
     * Returns this process's total PSS in megabytes, so 153600 KB gives 150.0, or 0 when no memory
     * info could be read.
     */
    public static double getTotalPssMb(){
        Context realContext;
        if(VrSdk.isInitialized()){
            realContext = VrSdk.getAppContext();
        }
        else{
            realContext = VrManager.getAppContext();
        }
        Debug.MemoryInfo memoryInfo = getProcessMemoryInfo2(realContext);
        if (memoryInfo == null) {
            return 0;
        }
        return memoryInfo.getTotalPss() * 1.0 / (double)1024;
    }

    /**
     * Picks the context the same way as getTotalPssMb, then returns available device memory as
     * formatted text.
     */
    public static String getMemoryInfoText(){
        Context realContext;
        if(VrSdk.isInitialized()){
            realContext = VrSdk.getAppContext();
        }
        else{
            realContext = VrManager.getAppContext();
        }
       return getAvailMemoryText(realContext);
    }
}
