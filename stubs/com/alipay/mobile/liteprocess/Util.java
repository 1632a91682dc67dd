// Stand-in for mPaaS's lite-process utilities: the name of the running process.
package com.alipay.mobile.liteprocess;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class Util {
    private Util() {
    }

    /** From the system (API 28+) or the hidden ActivityThread; null when neither knows. */
    public static String getCurrentProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String name = Application.getProcessName();
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        try {
            Method m = Class.forName("android.app.ActivityThread").getDeclaredMethod("currentProcessName");
            m.setAccessible(true);
            Object name = m.invoke(null);
            return name instanceof String && !((String) name).isEmpty() ? (String) name : null;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
