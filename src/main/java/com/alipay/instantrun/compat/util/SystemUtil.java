package com.alipay.instantrun.compat.util;

import android.os.Build;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.util.DeviceUtil;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class SystemUtil {

    /**
     * <p>
     * 按CPU架构获取支持的SOLIB列表
     * <dl>
     * 判断规则
     * <dt>runtimebit = 32bit</dt>
     * <dd>return armeabi-v7a, armeabi, Build.CPU_ABI, Build.CPU_ABI2</dd>
     * <dt>runtimebit = 64bit</dt>
     * <dd>return Build.SUPPORTED_64_BIT_ABIS (api >= 21) or the 64bit ones of
     * Build.CPU_ABI, Build.CPU_ABI2, then arm64-v8a</dd>
     * </dl>
     * </p>
     * 
     * @return
     */
    public static String[] getSupportCpuList() {
        // 按执行环境区分是跑在32/64runtime上
        boolean isRuntime64bit = LoggerFactory.getLogContext().runningBit() == 64;

        // A 64-bit runtime can only load 64-bit libraries, so only 64-bit entries are listed.
        // arm64-v8a goes last, after the ABIs the device reports.
        if (isRuntime64bit) {
            return getSupportCpuList(true, "arm64-v8a");
        }
        return getSupportCpuList(false, "armeabi-v7a", "armeabi");
    }

    /**
     * 获取支持的CPU列表，保持先后顺序并去重<br>
     * <br>
     * in: runtimebit: true/64bit ; 安卓版本>=21 读取 Build.SUPPORTED_64_BIT_ABIS，
     * 否则取 Build.CPU_ABI、CPU_ABI2 中的64bit项；再追加 superABIs 中的64bit项<br>
     * <br>
     * in: runtimebit: false/32bit ;
     * output: superABIs -> Build.CPU_ABI, Build.CPU_ABI2（跳过空值）<br>
     * 
     * @param runtimebit
     * @param superABIs
     * @return
     */
    public static String[] getSupportCpuList(boolean runtimebit, String... superABIs) {
        // LinkedHashSet keeps the first position of each ABI and drops repeats. For example, a
        // 32-bit runtime with CPU_ABI "armeabi-v7a" and CPU_ABI2 "armeabi" yields exactly
        // ["armeabi-v7a", "armeabi"].
        Set<String> cpuList = new LinkedHashSet<String>();
        if (runtimebit) {
            // Build.SUPPORTED_64_BIT_ABIS exists only from API 21. Older platforms expose only
            // CPU_ABI and CPU_ABI2.
            if (Build.VERSION.SDK_INT >= 21) {
                cpuList.addAll(Arrays.asList(getSupported64BitABIS()));
            } else {
                if (DeviceUtil.is64ABI(Build.CPU_ABI)) {
                    cpuList.add(Build.CPU_ABI);
                }

                if (DeviceUtil.is64ABI(Build.CPU_ABI2)) {
                    cpuList.add(Build.CPU_ABI2);
                }
            }

            if (superABIs != null) {
                for (String sabi : superABIs) {
                    //check 64bit numbers from varargs
                    if (DeviceUtil.is64ABI(sabi)) {
                        cpuList.add(sabi);
                    }
                }
            }
        } else {
            // The 32-bit order is the given ABIs first, then the device ones. Empty entries are
            // skipped.
            if (superABIs != null) {
                for (String sabi : superABIs) {
                    if (!TextUtils.isEmpty(sabi)) {
                        cpuList.add(sabi);
                    }
                }
            }

            if (!TextUtils.isEmpty(Build.CPU_ABI)) {
                cpuList.add(Build.CPU_ABI);
            }

            if (!TextUtils.isEmpty(Build.CPU_ABI2)) {
                cpuList.add(Build.CPU_ABI2);
            }

        }
        String[] dirs = new String[cpuList.size()];
        cpuList.toArray(dirs);

        return dirs;
    }

    public static String[] getSupported64BitABIS() {
        return Build.SUPPORTED_64_BIT_ABIS;
    }

}
